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
 * Source of widget data. Listeners receive the events, the weather fact and a string-to-integer
 * map after each fetch.
 */
interface WidgetDataConnection {

    interface Listener {

        void onDataFetched3(List<AbstractEvent> event, CurrentWeatherFact weatherFact, Map<String, Integer> sizes);
    }

    void addListener2(Listener l);

    void pause();

    void refresh();

    void removeListener2(Listener l);

    void showCalendarDay();

    void showTopBar();

    void start();

    /**
     * Receives the current widget and view settings plus the set of change kinds that triggered
     * the call.
     */
    void updateConfig(MutableWidgetSettings state, MutableViewSettings config, Set<ChangeType> changes);
}
