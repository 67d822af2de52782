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
 * The home screen's side of AppWidgetManager. A home screen applies widget updates later on its own
 * main thread, whatever thread the app sent them from; Robolectric's would apply them at once on the
 * sender's thread, which may have no looper. Partial updates are merged into the shown views.
 */
@Implements(AppWidgetManager.class)
public class HomeScreenShadow extends ShadowAppWidgetManager {

    /** Updates reach the home screen asynchronously, as over IPC: never inside the app's call. */
    private static void onMain(Runnable update) {
        new Handler(Looper.getMainLooper()).post(update);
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
