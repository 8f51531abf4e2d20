// Stand-in for the MagicWindow SDK's entry point.
package com.zxinsight;

public class MagicWindowSDK {

    public static void initSDK(MWConfiguration configuration) {
    }
}
