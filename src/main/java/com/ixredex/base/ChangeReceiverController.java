/*
 * Starts and stops together the content change watcher, the ResurrectService and a runtime
 * receiver for time, tick and date broadcasts. The started flag makes repeated start or stop calls
 * do nothing. Every method is synchronized on this object, so start and stop can't interleave.
 */
package com.ixredex.base;

import android.content.Intent;
import android.content.IntentFilter;

import com.ixredex.base.analytics.Analytics;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

public class ChangeReceiverController {
  private static final Logger log = Logs.getLogger(ChangeReceiverController.class);
  private final AgendaApplication application;
  /**
   * One receiver instance for the controller's whole life, so stop unregisters exactly what start
   * registered.
   */
  private TimeChangeReceiver receiver = new TimeChangeReceiver();
  private boolean started = false;

  public ChangeReceiverController( AgendaApplication application ) {
    this.application = application;
  }

  public synchronized void start() {
    log.info( "start() started: {}", started );
    // Repeated start calls, such as the one on every TimeChangeReceiver broadcast, do nothing once
    // started.
    if( !started ) {
      log.info( "start() not started yet, starting" );
      ContentChangeWatcher changeWatcher = application.getChangeWatcher();
      changeWatcher.start();
      Intent intent = new Intent( application, ResurrectService.class );
      application.startService( intent );
      IntentFilter filter = new IntentFilter();
      filter.addAction( Intent.ACTION_TIME_CHANGED );
      // TIME_TICK arrives every minute and reaches only receivers registered at runtime, which is
      // why the filter is registered here.
      filter.addAction( Intent.ACTION_TIME_TICK );
      filter.addAction( Intent.ACTION_DATE_CHANGED );
      application.registerReceiver( receiver, filter );
    } else {
      log.info( "start() already started, do nothing" );
    }
    // Left true on both paths; only stop clears it.
    started = true;
  }

  public synchronized void stop() {
    log.info( "stop() started: {}", started );
    if( started ) {
      log.info( "stop() stopping, unregistering receiver: {}", receiver );
      Analytics analytics = application.getAnalytics();
      analytics.recordAppLaunch();
      ContentChangeWatcher changeWatcher = application.getChangeWatcher();
      changeWatcher.stop();
      Intent intent = new Intent( application, ResurrectService.class );
      application.stopService( intent );
      // Must be the same instance registered in start, or unregisterReceiver throws
      // IllegalArgumentException.
      application.unregisterReceiver( receiver );
      started = false;
    } else {
      log.info( "stop() already stopped, do nothing" );
    }
  }

  public synchronized boolean isStarted() {
    return started;
  }
}
