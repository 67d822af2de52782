/*
 * Watches the calendar instances, contacts data and calendars content URIs and turns their change
 * notifications into widget refreshes. Each observer calls scheduleChange, which coalesces
 * notifications under a lock. The widget controller's onContentChange then runs once, on the Timer
 * thread, about 2000 ms after the first notification of a burst. The instances URI depends on the
 * current date and the months-to-query setting, so onDayChange and onAppConfigChange re-register
 * that one observer with a freshly built URI.
 */
package com.ixredex.base;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.AppCalendarUtils;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.widget.AppWidgetController;

import java.util.Timer;
import java.util.TimerTask;

public class ContentChangeWatcher {

  private static final Logger log = Logs.getLogger( ContentChangeWatcher.class );
  private final AgendaApplication application;
  private final ContentResolver resolver;
  /**
   * Three separate observers so the instances one can be re-registered alone; the tag only appears
   * in the log.
   */
  private ContentObserver insObserver = new ContentChangeObserver( "ins" );
  private ContentObserver conObserver = new ContentChangeObserver( "con" );
  private ContentObserver calObserver = new ContentChangeObserver( "cal" );
  /**
   * A single Timer thread runs every scheduled refresh, off the main thread.
   */
  private final Timer timer = new Timer();
  private final Object lock = new Object();
  /**
   * True from scheduling a refresh until its task starts; read and written only under lock.
   */
  private boolean changePending = false;

  public ContentChangeWatcher( AgendaApplication application ) {
    this.application = application;
    resolver = application.getContentResolver();
  }

  public void start() {
    log.debug( "start() " );
    // notifyForDescendants is false, so only notifications on these exact URIs are observed.
    resolver.registerContentObserver( getEventsUri(), false, insObserver );
    resolver.registerContentObserver( ContactsContract.Data.CONTENT_URI, false, conObserver );
    resolver.registerContentObserver( CalendarContract.Calendars.CONTENT_URI, false, calObserver );
  }

  public void stop() {
    log.debug( "stop() " );
    resolver.unregisterContentObserver( insObserver );
    resolver.unregisterContentObserver( conObserver );
    resolver.unregisterContentObserver( calObserver );
  }

  public void onDayChange() {
    log.debug( "onDayChange() " );
    // The old registration is removed first because its URI was built for the previous date.
    resolver.unregisterContentObserver( insObserver );
    resolver.registerContentObserver( getEventsUri(), false, insObserver );
  }

  public void onAppConfigChange() {
    log.debug( "onAppConfigChange() " );
    resolver.unregisterContentObserver( insObserver );
    // Rebuilt because the months-to-query setting is part of the instances URI.
    resolver.registerContentObserver( getEventsUri(), false, insObserver );
  }

  private int getMonthsToQuery() {
    return ViewSettingsHelper.getSettingsStore( application ).getMonthsToQuery();
  }

  private Uri getEventsUri() {
    // Built fresh on each call from the application's current date and the stored setting.
    return AppCalendarUtils.buildInstancesUriForDay( application.getCurrentDate(), getMonthsToQuery() );
  }

  void scheduleChange() {
    synchronized( lock ) {
      log.debug( "processOnChange() processing: {}", changePending );
      // Bursts of changes are coalesced into a single refresh after a short delay
      if( !changePending ) {
        changePending = true;
        // Example: five notifications within the 2000 ms window produce a single onContentChange call.
        timer.schedule( new TimerTask() {
          @Override
          public void run() {
            // Cleared before fireChange runs, so a change that arrives during the refresh
            // schedules a new one.
            synchronized( lock ) {
              changePending = false;
            }
            fireChange();
          }
        }, 2000 );
      }

    }
  }

  private void fireChange() {
    log.debug( "fireChange() " );
    AppWidgetController widgetController = application.getWidgetController();
    widgetController.onContentChange();
  }

  private class ContentChangeObserver extends ContentObserver {
    private final Logger log = Logs.getLogger(ContentChangeObserver.class);
    private final String source;

    public ContentChangeObserver( String source ) {
      // A null Handler makes onChange run on a binder thread rather than the main thread, which is
      // why scheduleChange locks.
      super( null );
      this.source = source;
    }

    @Override
    public void onChange( boolean selfChange ) {
      log.debug( "onChange() {} {}", source, selfChange );
      super.onChange( selfChange );
      scheduleChange();
    }
  }
}
