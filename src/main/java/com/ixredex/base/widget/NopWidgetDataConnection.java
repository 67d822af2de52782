package com.ixredex.base.widget;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;

import java.util.Set;

/**
 * Placeholder connection. Every call is ignored, so a listener passed to addListener here never
 * receives data. Adding or removing a listener only logs an error.
 */
class NopWidgetDataConnection implements WidgetDataConnection {

    private static final Logger logger = Logs.getLogger(NopWidgetDataConnection.class);

    @Override
    public void updateConfig(MutableWidgetSettings state, MutableViewSettings config, Set<ChangeType> changes) {
    }

    @Override
    public void requestFetch() {
    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onHeartbeat() {

    }

    @Override
    public void onDayChange() {

    }

    @Override
    public void onContentChange() {

    }

    @Override
    public void addListener(Listener l) {

        logger.error("addListener() called on NopWidgetDataConnection");
    }

    @Override
    public void removeListener(Listener l) {

        logger.error("removeListener() called on NopWidgetDataConnection");
    }
}
