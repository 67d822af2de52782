/*
 * Protects the change receivers against missed or premature lifecycle broadcasts. An update that
 * arrives while the receivers are stopped first replays onEnabled. A disable that arrives while
 * widgets are still placed is ignored, so the receivers keep running.
 */
package com.ixredex.base;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.WidgetHelper;

import java.util.Collection;

public class GuardedWidgetProvider extends BaseWidgetProvider {
  private static Logger log = Logs.getLogger( GuardedWidgetProvider.class );

  @Override
  public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds ) {
    log.info( "onUpdate() " );
    ChangeReceiverController controller = ((AgendaApplication) context.getApplicationContext()).getChangeReceiverController();
    if( !controller.isStarted() ) {
      log.warn( "onUpdate() was called but onEnabled() was not. Generating that event." );
      // Calls BaseWidgetProvider.onEnabled directly, skipping the exception wrapper in
      // ExceptionReportingWidgetProvider.onEnabled.
      super.onEnabled( context );
    }
    super.onUpdate( context, appWidgetManager, appWidgetIds );
  }

  @Override
  public void onDisabled( Context context ) {
    Collection<Integer> widgetIds = WidgetHelper.getWidgetIds( context );
    log.info( "onDisabled() size: {}", widgetIds.size() );
    // Example: a disable while two ids are still reported only logs a warning.
    if( widgetIds.isEmpty() ) {
      super.onDisabled( context );
    } else {
      log.warn( "onDisabled() was called while {} widget(s) is/are still alive. Swallowing this event.",
                widgetIds.size() );
    }
  }
}
