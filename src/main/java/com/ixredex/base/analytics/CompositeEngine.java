/*
 * Forwards each property and event to every wrapped engine in array order, passing the same Event
 * instance, so an engine that adds fields to it changes what later engines get.
 */
package com.ixredex.base.analytics;

class CompositeEngine implements AnalyticsEngine {

    private final AnalyticsEngine[] engines;

    CompositeEngine(AnalyticsEngine[] engines) {
        this.engines = engines;
    }

    @Override
    public void setUserProperty(String property, String value) {
        for (AnalyticsEngine engine : engines) {
            engine.setUserProperty(property, value);
        }
    }

    @Override
    public void logEvent(Event event) {
        for (AnalyticsEngine engine : engines) {
            engine.logEvent(event);
        }
    }
}
