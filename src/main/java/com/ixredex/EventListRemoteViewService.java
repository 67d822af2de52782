/*
 * Creates one ListViewsFactory per binding, reading the widget id and tab from the binding
 * intent's extras.
 */
package com.ixredex;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.view.settings.WidgetTab;

public class EventListRemoteViewService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A missing id extra yields 0 from Bundle.getInt.
        int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
        // valueOf throws if the tab name extra is missing or matches no WidgetTab constant.
        WidgetTab tab = WidgetTab.valueOf(intent.getExtras().getString("com.ixredex.TAB_NAME"));
        AgendaApplication app = (AgendaApplication) getApplicationContext();

        return new ListViewsFactory(app, appWidgetId, tab);
    }
}
