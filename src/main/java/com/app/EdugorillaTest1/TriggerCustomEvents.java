/*
 * Sends named events with attribute maps to MoEngage and Flyy, converting each map to JSON.
 * updateRefA2 adds the shared app and user attributes to a map beforehand.
 */
package com.app.EdugorillaTest1;

import android.content.Context;

import com.moengage.core.MoEHelper;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.HashMap;

import org.json.JSONObject;

import theflyy.com.flyy.Flyy;

public class TriggerCustomEvents {

    /** Fills map with the app and user attributes that go with every event. */
    public static void updateRefA2(Context context, String ref, HashMap<String, Object> map) {
        map.put("package_name", context.getPackageName());
        map.put("app_version", BuildConfig.VERSION_NAME);
        // Gives an empty string when no user is stored, for example before login.
        map.put("user_id", Prefs.getString("user_id", ""));
    }

    public static void triggerMoengageEvent(Context context, String eventName, HashMap<String, Object> map) {
        // The map is copied into JSON here, so later changes to it don't reach the event.
        MoEHelper.getInstance(context).trackEvent(eventName, new JSONObject(map));
    }

    public static void triggerFlyyEvent(String eventName, HashMap<String, Object> map) {
        Flyy.sendEvent(eventName, new JSONObject(map));
    }
}
