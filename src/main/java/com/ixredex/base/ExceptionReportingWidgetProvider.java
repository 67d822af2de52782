/*
 * Wraps three provider callbacks so an Exception thrown inside them is logged instead of
 * propagating out of the broadcast, while Errors still propagate. onDeleted and onDisabled are not
 * wrapped and pass straight to the guarded provider.
 */
package com.ixredex.base;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

public class ExceptionReportingWidgetProvider extends GuardedWidgetProvider {
  private static final Logger log = Logs.getLogger(ExceptionReportingWidgetProvider.class);

  @Override
  public void onEnabled( Context context ) {
    try {
      super.onEnabled( context );
    } catch( Exception exception ) {
      log.error( "reportException() ", exception );
    }
  }

  @Override
  public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] widgetIds ) {
    try {
      // Also covers the onEnabled that GuardedWidgetProvider.onUpdate may replay, so failures from
      // both are caught here.
      super.onUpdate( context, appWidgetManager, widgetIds );
    } catch( Exception exception ) {
      log.error( "reportException() ", exception );
    }
  }

  @Override
  public void onAppWidgetOptionsChanged( Context context,
                                         AppWidgetManager appWidgetManager,
                                         int appWidgetId,
                                         Bundle newOptions )

  {
    try {
      super.onAppWidgetOptionsChanged( context, appWidgetManager, appWidgetId, newOptions );
    } catch( Exception exception ) {
      log.error( "reportException() ", exception );
    }
  }
}
