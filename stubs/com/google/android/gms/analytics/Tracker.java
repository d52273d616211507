// Stand-in for Google Analytics' Tracker (not served here): keeps the screen name and every hit sent, each with the screen it was sent from.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    public String screenName;
    public final List<Map<String, String>> hits = new ArrayList<>();

    /**
     * Does nothing here; Google Analytics turns on ad-id collection.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        hit.put("screen", screenName);
        hits.add(hit);
    }
}
