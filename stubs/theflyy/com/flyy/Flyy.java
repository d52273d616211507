// Stand-in for the Flyy SDK (not served here): keeps the user, segments and events it is given.
package theflyy.com.flyy;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import theflyy.com.flyy.helpers.OnFlyyTaskComplete;

public class Flyy {

    public static String userId;
    public static final List<String> segments = new ArrayList<>();
    public static final List<String> eventNames = new ArrayList<>();
    public static final List<JSONObject> eventData = new ArrayList<>();

    /**
     * Calls the listener at once here; Flyy calls it after its server replies.
     */
    public static void setUser(String externalUserId, OnFlyyTaskComplete listener) {
        userId = externalUserId;
        listener.onComplete();
    }

    public static void addUserToSegment(String segmentTitle, String segmentKey) {
        segments.add(segmentKey);
    }

    public static void sendEvent(String eventName, JSONObject data) {
        eventNames.add(eventName);
        eventData.add(data);
    }
}
