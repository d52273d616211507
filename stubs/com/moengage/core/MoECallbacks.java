// Stand-in for MoEngage 10's MoECallbacks (not served here): holds the app-background listeners.
package com.moengage.core;

import com.moengage.core.listeners.OnAppBackgroundListener;

import java.util.ArrayList;
import java.util.List;

public class MoECallbacks {

    private static final MoECallbacks instance = new MoECallbacks();
    final List<OnAppBackgroundListener> backgroundListeners = new ArrayList<>();

    public static MoECallbacks getInstance() {
        return instance;
    }

    public void addAppBackgroundListener(OnAppBackgroundListener listener) {
        backgroundListeners.add(listener);
    }
}
