/*
 * Stores the installed version code and the first widget start time in the version handler
 * preferences, and reacts to upgrades. checkVersion reads the stored code, saves the package's
 * current versionCode and, only when it went up, calls onVersionChange. Unless nothing was stored
 * before, onVersionChange records analytics, clears every cached event and runs one heartbeat
 * through the application. markFirstWidgetStart writes the start time once, and getFirstStartTime
 * reads it back, with -1 meaning unset. Each call reopens the preferences through a new
 * PreferencesProvider, so instances hold no state of their own.
 */
package com.ixredex.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.ixredex.base.util.cache.CacheType;
import com.ixredex.base.util.cache.EventStore;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.AppCalendarUtils;
import com.ixredex.base.util.PreferencesProvider;
import com.ixredex.util.Strings;

public class AppVersionTracker {
  private static final Logger log = Logs.getLogger(AppVersionTracker.class);

  private static final String KEY_APPLICATION_VERSION = "KEY_APPLICATION_VERSION";
  private static final String KEY_FIRST_WIDGET_START_TIME = "KEY_FIRST_WIDGET_START_TIME";

  public void checkVersion( AgendaApplication application ) {
    SharedPreferences preferences = getPreferences( application );
    // -1 marks a fresh install with no stored code. Any versionCode of 0 or more exceeds it, so
    // the first run goes through onVersionChange, which then returns early.
    int lastVersion = preferences.getInt( KEY_APPLICATION_VERSION, -1 );
    PackageInfo packageInfo = AppCalendarUtils.getPackageInfo( application );
    // When the package info can't be read, nothing is stored or compared, and the next launch
    // compares against the old stored code again.
    if( packageInfo != null ) {
      int currentVersion = packageInfo.versionCode;
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt( KEY_APPLICATION_VERSION, currentVersion );
      // commit() writes synchronously, so the new version is stored before the upgrade work,
      // which checks the version again.
      editor.commit();
      // Only an upgrade triggers onVersionChange; a downgrade or the same version just rewrites
      // the stored code.
      if( currentVersion > lastVersion ) {
        onVersionChange( lastVersion, currentVersion, application );
      }
    }
  }

  public void markFirstWidgetStart( Context context ) {
    long startTime = getFirstStartTime( context );
    // -1 is the unset value from getFirstStartTime, so only the first call writes; later calls
    // keep the original time.
    if( startTime == -1 ) {
      SharedPreferences preferences = getPreferences( context );
      long millis = System.currentTimeMillis();
      SharedPreferences.Editor editor = preferences.edit();
      editor.putLong( KEY_FIRST_WIDGET_START_TIME, millis );
      editor.commit();
      log.debug( "onWidgetStart() writing start time {}", millis );
    }
  }

  public long getFirstStartTime( Context context ) {
    SharedPreferences preferences = getPreferences( context );
    return preferences.getLong( KEY_FIRST_WIDGET_START_TIME, -1 );
  }

  void printInfo( Context context ) {
    SharedPreferences preferences = getPreferences( context );
    log.debug( "printInfo() app version: {}", preferences.getInt( KEY_APPLICATION_VERSION, -1 ) );
    log.debug( "printInfo() start time: {}", preferences.getLong( KEY_FIRST_WIDGET_START_TIME, -1 ) );
  }

  private static SharedPreferences getPreferences( Context context ) {
    PreferencesProvider provider = new PreferencesProvider();
    return provider.getVersionHandlerPreferences( context );
  }

  private void onVersionChange( int oldRevision, int newRevision, AgendaApplication application ) {
    log.debug( "onVersionChange() {} > {}", oldRevision, newRevision );
    // Example: stored 42 and current 43 go on to the cache clear below, while stored -1 and
    // current 43 stop here with no analytics event.
    if( -1 == oldRevision ) {
      log.debug( "onVersionChange() first launch" );
      return;
    }
    application.getAnalytics().recordVersionChange();
    int oldTruncated = Strings.truncateId( oldRevision );
    int newTruncated = Strings.truncateId( newRevision );
    log.debug( "onVersionChange() {} > {} clearing cache", oldTruncated, newTruncated );
    EventStore eventStore = application.getEventStore();
    // Every cached event is dropped after a real upgrade. The heartbeat then reaches each widget
    // id through AppWidgetController.heartbeat.
    eventStore.clear( CacheType.ALL );
    application.getHeartbeat().onHeartbeat();
  }
}
