// Stand-in for MoEngage 10's initialisation (not served here): calls the app-background listeners when the app's last visible activity stops.
package com.moengage.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.moengage.core.listeners.OnAppBackgroundListener;

import java.util.ArrayList;

public class MoEngage {

    /**
     * Only watches activity starts and stops here; MoEngage sets up its whole SDK.
     */
    public static void initialise(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            int started;

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    for (OnAppBackgroundListener listener : new ArrayList<>(MoECallbacks.getInstance().backgroundListeners)) {
                        listener.goingToBackground();
                    }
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
        });
    }
}
