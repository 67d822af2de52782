/*
 * Baseline UI factory, used below Jelly Bean and as the parent of the API-specific factories: it
 * creates event intent factories, plain list widget builders and widget preferences over
 * DefaultWidgetSettings.
 */
package com.ixredex;

import android.content.Context;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.util.UiFactory;
import com.ixredex.base.view.settings.DefaultWidgetSettings;
import com.ixredex.base.view.preferences.AppPreferences;
import com.ixredex.base.view.widget.EventIntentFactory;
import com.ixredex.base.view.widget.IntentFactory;
import com.ixredex.base.view.widget.ListWidgetBuilder;
import com.ixredex.base.view.widget.WidgetViewBuilder;

public class DefaultFactory extends UiFactory {

    @Override
    public IntentFactory createIntentFactory() {
        // ListOnClickReceiver casts this result to EventIntentFactory for calendar and contact
        // clicks, so an override must keep returning that type.
        return createEventIntentFactory();
    }

    @Override
    public AppPreferences createWidgetSettings(int widgetId, Context appContext) {
        return new AppPreferences(widgetId, new DefaultWidgetSettings(appContext), appContext);
    }

    @Override
    public WidgetViewBuilder createWidgetViewBuilder(int widgetId, AgendaApplication appContext) {
        // ListViewsFactory casts createWidgetViewBuilder's result to ListWidgetBuilder.
        return new ListWidgetBuilder(widgetId, appContext);
    }

    /**
     * Gives callers the concrete type without a cast; each call creates a new instance.
     */
    public EventIntentFactory createEventIntentFactory() {
        return new EventIntentFactory();
    }
}
