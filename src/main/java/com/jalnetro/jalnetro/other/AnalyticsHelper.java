/*
 * Logs each screen view as a "screen_view" event with a "screen_name" parameter, using one
 * process-wide Facebook app events logger.
 */
package com.jalnetro.jalnetro.other;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * Screen views go to the analytics that the app already has: Facebook's app events.
 */
public class AnalyticsHelper {

    private static AnalyticsHelper sInstance;
    private final AppEventsLogger mLogger;

    private AnalyticsHelper(Context context) {
        mLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * This is synchronized so that concurrent first calls still create only one instance. The
     * static field keeps the application context, so no activity is held by it.
     */
    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public void sendScreenName(String screenName) {
        Bundle parameters = new Bundle();
        parameters.putString("screen_name", screenName);
        mLogger.logEvent("screen_view", parameters);
    }
}
