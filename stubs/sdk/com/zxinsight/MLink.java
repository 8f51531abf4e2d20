// Stand-in for MagicWindow mLink routing: a link names its registered key as its first path segment
// (pcladymodern://mlink/<key>?<parameters>), its query the parameters; any other link takes the default route.
// There are no deferred (install-time) links.
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;
import com.zxinsight.mlink.YYBCallback;

import java.util.HashMap;
import java.util.Map;

public class MLink {
    private static MLink instance;
    private final Map<String, MLinkCallback> routes = new HashMap<>();
    private MLinkCallback defaultRoute;
    private Context context;

    public static MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink();
        }
        instance.context = context;
        return instance;
    }

    public void register(String key, MLinkCallback callback) {
        routes.put(key, callback);
    }

    public void registerDefault(MLinkCallback callback) {
        defaultRoute = callback;
    }

    public void router(Uri uri) {
        String key = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        MLinkCallback callback = routes.containsKey(key) ? routes.get(key) : defaultRoute;
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        callback.execute(params, uri, context);
    }

    public void deferredRouter() {
    }

    public void checkYYB() {
    }

    public void checkYYB(Context context, YYBCallback callback) {
        callback.onFailed(context);
    }
}
