/*
 * A started service that does no work of its own and refuses binding.
 */
package com.ixredex.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while widgets are placed so the system restarts the process after killing it, and with it
 * the receivers registered at runtime (time tick, screen on).
 */
public class ResurrectService extends Service {

  @Override
  public int onStartCommand( Intent intent, int flags, int startId ) {
    // START_STICKY asks the system to recreate the service after it has killed the process.
    return START_STICKY;
  }

  @Override
  public IBinder onBind( Intent intent ) {
    return null;
  }
}
