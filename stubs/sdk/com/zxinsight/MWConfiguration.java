// Stand-in for the MagicWindow SDK's configuration (the stand-in reads none of it).
package com.zxinsight;

import android.content.Context;

public class MWConfiguration {

    public MWConfiguration(Context context) {
    }

    public MWConfiguration setDebugModel(boolean debug) {
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean track) {
        return this;
    }

    public MWConfiguration setWebViewBroadcastOpen(boolean open) {
        return this;
    }

    public MWConfiguration setSharePlatform(int platform) {
        return this;
    }

    public MWConfiguration setChannel(String channel) {
        return this;
    }

    public MWConfiguration setMLinkOpen() {
        return this;
    }
}
