package com.ixredex.base.analytics;

import com.crashlytics.android.Crashlytics;

/**
 * Passes user properties to Crashlytics and ignores events.
 */
class LoggerEngine implements AnalyticsEngine {

    @Override
    public void setUserProperty(String property, String value) {
        Crashlytics.setString(property, value);
    }

    @Override
    public void logEvent(Event event) {
    }
}
