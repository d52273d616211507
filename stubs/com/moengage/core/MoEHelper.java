// Stand-in for MoEngage 10's MoEHelper (not served here): keeps the events tracked, in order.
package com.moengage.core;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MoEHelper {

    private static final MoEHelper instance = new MoEHelper();
    public final List<String> eventNames = new ArrayList<>();
    public final List<JSONObject> eventAttributes = new ArrayList<>();

    public static MoEHelper getInstance(Context context) {
        return instance;
    }

    public void trackEvent(String action, JSONObject attributes) {
        eventNames.add(action);
        eventAttributes.add(attributes);
    }
}
