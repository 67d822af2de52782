/*
 * Each createSource call returns a new FacebookEventSource bound to the application given at
 * construction.
 */
package com.ixredex.base.facebook;

import com.ixredex.base.AgendaApplication;

public class FacebookEventSourceFactory {
    private final AgendaApplication application;

    public FacebookEventSourceFactory(AgendaApplication application) {
        this.application = application;
    }

    public FacebookEventSource createSource() {
        return new FacebookEventSource(application);
    }
}
