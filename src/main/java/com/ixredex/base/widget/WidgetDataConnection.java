package com.ixredex.base.widget;

import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.CurrentWeatherFact;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Source of widget data. Listeners receive the events, the weather fact and the calendar colours
 * by calendar id after each fetch.
 */
interface WidgetDataConnection {

    interface Listener {

        void onDataFetched(List<AbstractEvent> events, CurrentWeatherFact weatherFact, Map<String, Integer> colors);
    }

    void addListener(Listener l);

    void onScreenOn();

    void onContentChange();

    void removeListener(Listener l);

    void onDayChange();

    void onHeartbeat();

    void requestFetch();

    /**
     * Receives the current widget and view settings plus the set of change kinds that triggered
     * the call.
     */
    void updateConfig(MutableWidgetSettings state, MutableViewSettings config, Set<ChangeType> changes);
}
