// Stand-in for MoEngage 10's OnAppBackgroundListener (not served here).
package com.moengage.core.listeners;

public interface OnAppBackgroundListener {
    void goingToBackground();
}
