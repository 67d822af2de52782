/*
 * Creates an AndroidConnector for each selection passed in, bound to the application given at
 * construction.
 */
package com.ixredex.base.connector.android;

import com.ixredex.base.AgendaApplication;

public class AndroidConnectorFactory {

    private final AgendaApplication context;

    public AndroidConnectorFactory(AgendaApplication context) {
        this.context = context;
    }

    public synchronized AndroidConnector create(AndroidConnector.Selection selection) {
        return new AndroidConnector(context, selection);
    }

}
