/*
 * One implementation per tab. Each receives the same full event list, picks out its own events and
 * returns a finished ViewModel.
 */
package com.ixredex.base.view.model;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.view.settings.MutableWidgetSettings;

import java.util.List;

/**
 * Turns the fetched events into the rows of one tab.
 */
public interface ViewModelBuilder {

    ViewModel build(List<AbstractEvent> events, MutableWidgetSettings settings, AgendaApplication app);

}
