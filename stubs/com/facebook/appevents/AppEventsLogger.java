package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's app events logger, whose SDK needs an app id and client token that this
 * project does not have: the event name goes to android.util.Log.
 */
public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        // Ignores context, unlike the real newLogger.
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", eventName);
    }
}
