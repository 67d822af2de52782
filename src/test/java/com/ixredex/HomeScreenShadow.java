package com.ixredex;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's side of AppWidgetManager. A home screen applies widget updates on its own main
 * thread, whatever thread the app sent them from; Robolectric's would apply them on the sender's
 * thread, which has no looper. Partial updates are merged into the shown views.
 */
@Implements(AppWidgetManager.class)
public class HomeScreenShadow extends ShadowAppWidgetManager {

    private static void onMain(Runnable update) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update.run();
        } else {
            new Handler(Looper.getMainLooper()).post(update);
        }
    }

    @Implementation
    @Override
    protected void updateAppWidget(final int widgetId, final RemoteViews views) {
        onMain(() -> HomeScreenShadow.super.updateAppWidget(widgetId, views));
    }

    /** The home screen knows the provider of each widget it placed. */
    @Implementation
    @Override
    protected AppWidgetProviderInfo getAppWidgetInfo(int widgetId) {
        AppWidgetProviderInfo info = super.getAppWidgetInfo(widgetId);
        if (info == null && getAppWidgetProviderFor(widgetId) != null) {
            info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(RuntimeEnvironment.getApplication(), getAppWidgetProviderFor(widgetId).getClass());
        }
        return info;
    }

    @Implementation
    protected void partiallyUpdateAppWidget(final int widgetId, final RemoteViews views) {
        onMain(() -> views.reapply(RuntimeEnvironment.getApplication(), getViewFor(widgetId)));
    }
}
