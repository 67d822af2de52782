package com.ixredex.base;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.preferences.AppPreferences;
import com.ixredex.base.view.settings.MutableLegacyWidgetSettings;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.widget.EventTextHelper;
import com.ixredex.base.widget.AppWidgetController;

/**
 * Routes widget lifecycle callbacks to the application's AppWidgetController.
 */
class BaseWidgetProvider extends AppWidgetProvider {
  private static final Logger log = Logs.getLogger(BaseWidgetProvider.class);

  public BaseWidgetProvider() {
    log.debug( "<init> {}", this );
  }

  @Override
  public void onDeleted( Context context, int[] widgetIds ) {
    // The cast to Object passes the array as one log argument instead of spreading it as varargs.
    log.debug( "onDeleted() {}", (Object) widgetIds );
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
      // Passes false here; option changes below pass true.
      controller.update( widgetId, false );
    }
  }

  @Override
  @TargetApi(16)
  public void onAppWidgetOptionsChanged( Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle bundle ) {
    log.debug( "onAppWidgetOptionsChanged() {}", widgetId );
    AppPreferences preferenceStore = ViewSettingsHelper.getWidgetSettings( widgetId, context );
    if( preferenceStore instanceof MutableLegacyWidgetSettings ) {
      MutableLegacyWidgetSettings store = (MutableLegacyWidgetSettings) preferenceStore;
      // These keys are the AppWidgetManager option names; a missing key reads as 0.
      store.setMaxSize( toDp( bundle.getInt( "appWidgetMaxHeight" ), context), 1 );
      store.setMaxSize( toDp( bundle.getInt( "appWidgetMinHeight" ), context), 2 );
      store.setMinSize( toDp( bundle.getInt( "appWidgetMaxWidth" ), context), 2 );
      store.setMinSize( toDp( bundle.getInt( "appWidgetMinWidth" ), context), 1 );
      AppWidgetController controller = getController( context );
      controller.update( widgetId, true );
    } else {
      ClassCastException exception = new ClassCastException( preferenceStore.getClass().getName() );
      log.error( "onAppWidgetOptionsChanged() ", exception );
    }
  }

  private static int toDp( int px, Context context ) {
    return (int) EventTextHelper.dpToPx( (float) px, context );
  }

  private static AppWidgetController getController(Context context) {
    // The application context must be an AgendaApplication, or this cast throws.
    return ((AgendaApplication)context.getApplicationContext()).getWidgetController();
  }
}
