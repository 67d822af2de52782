/*
 * Abstract factory whose subclasses supply the widget view builder, the widget settings and the
 * intent factory. Display preferences have a default built from DefaultViewSettings that
 * subclasses may override.
 */
package com.ixredex.base.util;

import android.content.Context;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.view.settings.DefaultViewSettings;
import com.ixredex.base.view.preferences.AppPreferences;
import com.ixredex.base.view.preferences.DisplayPreferences;
import com.ixredex.base.view.widget.IntentFactory;
import com.ixredex.base.view.widget.WidgetViewBuilder;

public abstract class UiFactory {

    /**
     * The per-widget objects are created for the given widget id.
     */
    public abstract WidgetViewBuilder createWidgetViewBuilder(int id, AgendaApplication app);

    public abstract AppPreferences createWidgetSettings(int id, Context ctx);

    public abstract IntentFactory createIntentFactory();

    public DisplayPreferences createDisplayPreferences(Context ctx) {
        return new DisplayPreferences(new DefaultViewSettings(ctx), ctx);
    }
}
