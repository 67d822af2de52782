/*
 * Application subclass that reports the flavor "play", turns crash reporting on, hands out one
 * AppComponent held for the application's lifetime, and logs a line before the platform's own
 * terminate handling runs.
 */
package com.ixredex;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.core.ComponentProvider;
import com.ixredex.base.log.Logs;

public class IxreDexApplication8 extends AgendaApplication {

    private final AppComponent component = new AppComponent();

    @Override
    public String getFlavor() {
        return "play";
    }

    @Override
    public ComponentProvider getComponent() {
        // Returns the same instance on every call, the one created with the application object.
        return component;
    }

    @Override
    public boolean isCrashReportingEnabled() {
        return true;
    }

    @Override
    public void onTerminate() {
        Logs.getLogger(getClass()).info("IxreDex7Application terminated");
        super.onTerminate();
    }
}
