/*
 * Turns each tick into a per-widget heartbeat and detects when the calendar day has moved. On a
 * new day it calls refreshApplication, drops the cached calendar tab icons, re-registers the
 * change watcher's instances URI and notifies the widget controller.
 */
package com.ixredex.base;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.widget.AppWidgetController;
import com.ixredex.model.CalendarDate;

import java.util.Collection;

public class DayChangeHeartbeat {
  private static final Logger log = Logs.getLogger(DayChangeHeartbeat.class);
  private final AgendaApplication application;
  private final AppWidgetController controller;

  public DayChangeHeartbeat(AgendaApplication application, AppWidgetController controller) {
    this.application = application;
    this.controller = controller;
  }

  /**
   * Every beat reaches all widgets (starting those not running yet) and, if the calendar day has
   * moved, refreshes the application.
   */
  public void onHeartbeat() {
    log.debug( "onHeartbeat()" );
    try {
      Collection<Integer> widgetIds = WidgetHelper.getWidgetIds( application );
      for( Integer widgetId : widgetIds ) {
        controller.heartbeat( widgetId );
      }
      CalendarDate today = CalendarDate.today();
      // Only the day of year is compared; e.g. a stored day 42 and today's 43 run the refresh
      // below.
      if( application.getCurrentDate().getDayOfYear() != today.getDayOfYear() ) {
        log.debug( "onHeartbeat() new day has come: refreshing application and widgets" );
        application.refreshApplication();
        application.getTabIconProvider().removeCalendarIcons();
        application.getChangeWatcher().onDayChange();
        controller.onDayChange();
      }
    } catch( Throwable exception ) {
      log.error( "onHeartbeat() ", exception );
    }
  }

}
