package com.ixredex.base.analytics;

import com.ixredex.base.AgendaApplication;

/**
 * Passes property pairs, and each event name with its Bundle, to the com.google.firebase.a.a_2
 * instance obtained for the app.
 */
class FirebaseEngine implements AnalyticsEngine {
    private final com.google.firebase.a.a_2 firebase;

    FirebaseEngine(AgendaApplication app) {
        this.firebase = com.google.firebase.a.a_2.a(app);
    }

    @Override
    public void setUserProperty(String property, String value) {
        firebase.a(property, value);
    }

    @Override
    public void logEvent(Event event) {
        firebase.a(event.getName(), event.getBundle());
    }
}
