package com.solnero.sensors;

import android.content.Context;

/* Holds the app's event tracker; null until the Application sets it up. */
public class SensorsTrackerFactory {
    private static TrackLogger tracker;

    public static synchronized void init(Context context) {
        if (tracker == null) {
            tracker = TrackLogger.getInstance();
            tracker.setContext(context);
        }
    }

    public static TrackLogger getSensorsTracker() {
        return tracker;
    }
}
