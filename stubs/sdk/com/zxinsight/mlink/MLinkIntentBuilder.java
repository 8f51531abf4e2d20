// Stand-in for the MagicWindow helper that opens a route's screen with the link's parameters as extras.
package com.zxinsight.mlink;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class MLinkIntentBuilder {

    public static void buildIntent(Map<String, String> paramMap, Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        for (Map.Entry<String, String> e : paramMap.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
