package com.ixredex.base.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixredex.base.AgendaApplication;

/**
 * Passes property pairs, and each event name with its Bundle, to the FirebaseAnalytics
 * instance obtained for the app.
 */
class FirebaseEngine implements AnalyticsEngine {
    private final FirebaseAnalytics firebase;

    FirebaseEngine(AgendaApplication app) {
        this.firebase = FirebaseAnalytics.getInstance(app);
    }

    @Override
    public void setUserProperty(String property, String value) {
        firebase.setUserProperty(property, value);
    }

    @Override
    public void logEvent(Event event) {
        firebase.logEvent(event.getName(), event.getBundle());
    }
}
