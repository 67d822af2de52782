/*
 * Contract for each analytics backend: receive a user property or an Event.
 */
package com.ixredex.base.analytics;

interface AnalyticsEngine {
    void setUserProperty(String property, String value);
    void logEvent(Event event);
}
