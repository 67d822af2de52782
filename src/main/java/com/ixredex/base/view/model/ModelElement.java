/*
 * Common row type, so headers and events can share one list; each row renders its own text from
 * the widget settings, the view settings and the application.
 */
package com.ixredex.base.view.model;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;

/**
 * One row of a tab's list: a day header or an event.
 */
public interface ModelElement {

    CharSequence buildText(MutableWidgetSettings widgetSettings, MutableViewSettings viewSettings, AgendaApplication application);

}
