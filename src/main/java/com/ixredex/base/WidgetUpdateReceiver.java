/*
 * Works out the target widget ids from the intent. For each id it applies the configuration
 * command through WidgetHelper when the action is ACTION_CHANGE_CONFIG, and it always passes the
 * intent on to the application's AppWidgetController.
 */
package com.ixredex.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.widget.AppWidgetController;

import java.util.Collection;
import java.util.Collections;

/**
 * Hands the widget broadcasts (tab change, config change, forced refresh, screen on) to the
 * widget controller, for the widget the intent names or for every widget when it names none.
 */
public class WidgetUpdateReceiver extends BroadcastReceiver {

  private static final Logger log = Logs.getLogger( WidgetUpdateReceiver.class );

  @Override
  public void onReceive( Context context, Intent intent ) {
    log.debug( "onReceive() intent: {}", intent );
    AgendaApplication application = (AgendaApplication) context.getApplicationContext();
    // Integer.MIN_VALUE marks a missing extra, in which case the loop covers every id that
    // WidgetHelper reports.
    int widgetId = intent.getIntExtra( "com.ixredex.EXTRA_APP_WIDGET_ID", Integer.MIN_VALUE );
    Collection<Integer> widgetIds = widgetId == Integer.MIN_VALUE
        ? WidgetHelper.getWidgetIds( application ) : Collections.singleton( widgetId );
    AppWidgetController controller = application.getWidgetController();
    for( Integer id : widgetIds ) {
      if( "ACTION_CHANGE_CONFIG".equals( intent.getAction() ) ) {
        // Settings are changed before controller.receive runs, so the controller sees this
        // widget's updated settings.
        WidgetHelper.handleCommand( application, ViewSettingsHelper.getWidgetSettings( id, application ), intent );
      }
      controller.receive( id, intent );
    }
  }
}
