/*
 * Supplies a resizing widget view builder and widget preferences built over legacy default
 * settings, overriding two DefaultFactory methods and keeping the rest.
 */
package com.ixredex;

import android.content.Context;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.view.settings.LegacyDefaultWidgetSettings;
import com.ixredex.base.view.preferences.AppPreferences;
import com.ixredex.base.view.preferences.WidgetPreferences;
import com.ixredex.base.view.widget.ResizingWidgetBuilder;
import com.ixredex.base.view.widget.WidgetViewBuilder;

/**
 * Used for API 16 to 25; createIntentFactory is inherited from DefaultFactory unchanged.
 */
public class Api16Factory extends DefaultFactory {

    @Override
    public WidgetViewBuilder createWidgetViewBuilder(int widgetId, AgendaApplication appContext) {
        // ListViewsFactory casts this result to ListWidgetBuilder, so the builder returned here
        // must be one or list creation fails with a ClassCastException.
        return new ResizingWidgetBuilder(widgetId, appContext);
    }

    @Override
    public AppPreferences createWidgetSettings(int widgetId, Context context) {
        return new WidgetPreferences(widgetId, new LegacyDefaultWidgetSettings(context), context);
    }
}
