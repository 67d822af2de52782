/*
 * Forwards the home screen's widget lifecycle broadcasts to the application's AppWidgetController.
 * Deletion, update and options changes act on individual widget ids, while enable and disable
 * start and stop the change receivers for the whole application. The controller is fetched from
 * the application context on each call, so the provider keeps no state between broadcasts. An
 * options change stores the new size, in pixels, into the widget's legacy settings before forcing
 * an update.
 */
package com.ixredex.base;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.preferences.AppPreferences;
import com.ixredex.base.view.settings.MutableLegacyWidgetSettings;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.widget.EventTextHelper;
import com.ixredex.base.widget.AppWidgetController;

class BaseWidgetProvider extends AppWidgetProvider {
  private static final Logger log = Logs.getLogger(BaseWidgetProvider.class);

  public BaseWidgetProvider() {
    log.debug( "<init> {}", this );
  }

  @Override
  public void onDeleted( Context context, int[] widgetIds ) {
    log.debug( "onDeleted() {}", (Object) widgetIds );
    // An empty id array deletes nothing.
    for( int widgetId : widgetIds ) {
      AppWidgetController controller = getController( context );
      controller.delete( widgetId );
      log.debug( "onDeleted() deleted widget with id {}", widgetId );
    }
  }

  @Override
  public void onDisabled( Context context ) {
    log.debug( "onDisabled() {}", this );
    AppWidgetController controller = getController( context );
    controller.stopChangeReceivers();
  }

  @Override
  public void onEnabled( Context context ) {
    log.debug( "onEnabled() {}", this );
    AppWidgetController controller = getController( context );
    controller.startChangeReceivers();
  }

  @Override
  public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] widgetIds ) {
    log.debug( "onUpdate() {}", (Object) widgetIds );
    AppWidgetController controller = getController( context );
    for( int widgetId : widgetIds ) {
      // A plain update passes false; only a size change in onAppWidgetOptionsChanged passes true.
      controller.update( widgetId, false );
    }
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void onAppWidgetOptionsChanged( Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle bundle ) {
    log.debug( "onAppWidgetOptionsChanged() {}", widgetId );
    AppPreferences preferenceStore = ViewSettingsHelper.getWidgetSettings( widgetId, context );
    if( preferenceStore instanceof MutableLegacyWidgetSettings ) {
      MutableLegacyWidgetSettings store = (MutableLegacyWidgetSettings) preferenceStore;
      // A missing option reads as 0.
      store.setWidgetHeight( toPx( bundle.getInt( AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT ), context), Configuration.ORIENTATION_PORTRAIT );
      // Follows the platform convention: in portrait the widget spans min width by max height, in
      // landscape max width by min height.
      store.setWidgetHeight( toPx( bundle.getInt( AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT ), context), Configuration.ORIENTATION_LANDSCAPE );
      store.setWidgetWidth( toPx( bundle.getInt( AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH ), context), Configuration.ORIENTATION_LANDSCAPE );
      store.setWidgetWidth( toPx( bundle.getInt( AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH ), context), Configuration.ORIENTATION_PORTRAIT );
      AppWidgetController controller = getController( context );
      // true requests the update only after all four sizes are stored.
      controller.update( widgetId, true );
    } else {
      // Any other settings type is only logged; no size is saved and the widget is not updated.
      ClassCastException exception = new ClassCastException( preferenceStore.getClass().getName() );
      log.error( "onAppWidgetOptionsChanged() ", exception );
    }
  }

  /**
   * The cast truncates, so a result of 110.7 px is stored as 110.
   */
  private static int toPx( int dp, Context context ) {
    return (int) EventTextHelper.dpToPx( dp, context );
  }

  private static AppWidgetController getController(Context context) {
    // Requires the application context to be an AgendaApplication, or the cast throws
    // ClassCastException.
    return ((AgendaApplication)context.getApplicationContext()).getWidgetController();
  }
}
