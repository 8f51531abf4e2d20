/*
 * Counts started activities and tells every added listener when the count leaves zero (false) or
 * returns to it (true). register hooks the one shared instance into the Application.
 */
package cn.com.pc.framwork.module.http;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app goes to the background (no activity started) and comes back.
 */
public class SessionManager implements Application.ActivityLifecycleCallbacks {

    public interface OnAppRunInBackgroundListener {
        void onAppRunInBackground(boolean isAppRunInBackground);
    }

    private static SessionManager instance;
    /**
     * Copy-on-write, so adding a listener while notifyListeners is iterating does not disturb the
     * loop.
     */
    private static final List<OnAppRunInBackgroundListener> listeners = new CopyOnWriteArrayList<>();
    private int started;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static void addOnAppRunInBackgroundListenerList(OnAppRunInBackgroundListener listener) {
        listeners.add(listener);
    }

    static void register(Application application) {
        // Removing first keeps a second register call from adding the callbacks twice, which would
        // count each start and stop twice.
        application.unregisterActivityLifecycleCallbacks(getInstance());
        application.registerActivityLifecycleCallbacks(getInstance());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the count before this start. With A started then B, the count goes
        // 0→1→2 and only A's start notifies. Stops take it 2→1→0, and only the last one notifies
        // true.
        if (started++ == 0) {
            notifyListeners(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            notifyListeners(true);
        }
    }

    private void notifyListeners(boolean background) {
        for (OnAppRunInBackgroundListener listener : listeners) {
            listener.onAppRunInBackground(background);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
