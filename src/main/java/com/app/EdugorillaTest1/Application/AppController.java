/*
 * Sets up process-wide state when the app process starts: a static reference to itself, a Prefs
 * store backed by default shared preferences, debug logging, Facebook's SDK when an app id was
 * saved earlier, and MoEngage. Other classes reach the app through getInstance, so they must run
 * after onCreate. getDefaultTracker and logFacebookEvent both build on that reference.
 */
package com.app.EdugorillaTest1.Application;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.moengage.core.MoEngage;
import com.pixplicity.easyprefs.library.Prefs;

import timber.log.Timber;

public class AppController extends Application {

    private static AppController instance;
    private Tracker mTracker;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        Timber.plant(new Timber.DebugTree());

        // The id exists only once an earlier run has saved it in this file, so a first start
        // leaves Facebook uninitialised.
        String appId = getSharedPreferences("AnalyticsEssentials", MODE_PRIVATE).getString("fb_app_id", null);
        if (appId != null) {
            FacebookSdk.setApplicationId(appId);
            FacebookSdk.sdkInitialize(this);
        }
        MoEngage.initialise(this);
    }

    /**
     * Synchronized so that two threads can't both see null and build two trackers.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }

    public static void logFacebookEvent(Bundle params, String eventName) {
        try {
            // Any exception, including one from a null instance before onCreate, is logged instead
            // of thrown.
            AppEventsLogger.newLogger(instance).logEvent(eventName, params);
        } catch (Exception exception) {
            Timber.e("Error in facebook analytics : %s", exception.toString());
        }
    }
}
