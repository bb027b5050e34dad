/*
 * Plain stand-in for the outside ad-attribution library, for use under Robolectric.
 * It keeps the dev key and records tracked events in memory; nothing leaves the machine.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AttributionStandIn";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<TrackedEvent> trackedEvents = new ArrayList<TrackedEvent>();
    private String devKey;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public static AppsFlyerLib a() {
        return INSTANCE;
    }

    /** Init: keeps the dev key. */
    public synchronized void a(Application app, String devKey) {
        this.devKey = devKey;
        Log.d(TAG, "init with dev key " + devKey);
    }

    /** Track: records the event with a copy of its values and the current customer user id. */
    public synchronized void a(Context ctx, String eventName, Map<String, Object> values) {
        TrackedEvent event = new TrackedEvent(eventName, values, customerUserId);
        trackedEvents.add(event);
        Log.d(TAG, "track " + event);
    }

    /** Sets the customer user id used for the following events. */
    public synchronized void b(String customerUserId) {
        this.customerUserId = customerUserId;
        Log.d(TAG, "customer user id " + customerUserId);
    }

    /** Test hook: a snapshot of the events tracked so far, oldest first. */
    public synchronized List<TrackedEvent> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<TrackedEvent>(trackedEvents));
    }

    /** Test hook: the dev key given at init, or null. */
    public synchronized String getDevKey() {
        return devKey;
    }

    /** One tracked event as it was at the time of the call. */
    public static class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;

        TrackedEvent(String name, Map<String, Object> values, String customerUserId) {
            this.name = name;
            this.values = values == null ? null
                    : Collections.unmodifiableMap(new HashMap<String, Object>(values));
            this.customerUserId = customerUserId;
        }

        @Override
        public String toString() {
            return "TrackedEvent{name=" + name + ", values=" + values
                    + ", customerUserId=" + customerUserId + "}";
        }
    }
}
