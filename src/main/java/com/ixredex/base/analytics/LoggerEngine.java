package com.ixredex.base.analytics;

/**
 * Passes user properties to com.b.a.a_2 and ignores events.
 */
class LoggerEngine implements AnalyticsEngine {

    @Override
    public void setUserProperty(String property, String value) {
        com.b.a.a_2.a(property, value);
    }

    @Override
    public void logEvent(Event event) {
    }
}
