package com.jalvifen.donuts;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class DonutsApplication extends Application {
    private Tracker tracker;

    /**
     * The Google Analytics tracker shared by the whole app, made on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GA_TRACKING_ID");
        }
        return tracker;
    }
}
