/*
 * Wraps ApplicationViscera so a failure in its constructor or create is recorded instead of
 * crashing startup. Only the first failure is kept. From then on, every method except create
 * rethrows that same VisceraException, which carries the original cause. create never throws an
 * Exception and does nothing once failed.
 */
package com.ixredex.base;

import android.content.res.Configuration;

import com.ixredex.base.analytics.Analytics;
import com.ixredex.base.birthdaynotifier.BirthdayNotificationStorage;
import com.ixredex.base.location.LocationProviderManager;
import com.ixredex.base.util.icons.TabIconProvider;
import com.ixredex.base.util.cache.EventStore;
import com.ixredex.base.facebook.FacebookTokenStore;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.launcherconfig.LauncherConfig;
import com.ixredex.base.view.settings.Refreshable;
import com.ixredex.base.widget.AppWidgetController;

class SafeApplicationViscera implements Viscera {
  private static Logger log = Logs.getLogger(SafeApplicationViscera.class);
  /**
   * Never cleared once set. When true, viscera is null after a constructor failure or partly built
   * after a create failure.
   */
  private boolean failed = false;
  private VisceraException failure = null;
  private Viscera viscera;

  SafeApplicationViscera( AgendaApplication application ) {
    try {
      // Only an Exception is caught; an Error from the constructor still propagates.
      viscera = new ApplicationViscera( application );
    } catch( Exception exception ) {
      failed = true;
      failure = new VisceraException( "Constructor failed", exception );
      log.error( "SafeApplicationViscera() ", exception );
    }
  }

  @Override
  public void create() {
    // Skipped when construction failed, since viscera is then null.
    if( !failed ) {
      try {
        viscera.create();
      } catch( Exception exception ) {
        failed = true;
        // Services built before the failure stay in viscera but can no longer be reached, since
        // every getter now throws.
        failure = new VisceraException( "OnCreate failed", exception );
        log.error( "onCreate()", exception );
      }
    }
  }

  @Override
  public void addListener( Refreshable listener ) {
    if( failed ) {
      // Rethrows the same stored instance each time, so its stack trace shows where the failure
      // was recorded, not this call.
      throw failure;
    }
    viscera.addListener( listener );
  }

  @Override
  public void onWidgetStart( int widgetId ) {
    if( failed ) {
      throw failure;
    }
    viscera.onWidgetStart( widgetId );
  }

  @Override
  public void onWidgetStop( int widgetId ) {
    if( failed ) {
      throw failure;
    }
    viscera.onWidgetStop( widgetId );
  }

  @Override
  public BirthdayNotificationStorage getBirthdayNotificationStorage() {
    if( failed ) {
      throw failure;
    }
    return viscera.getBirthdayNotificationStorage();
  }

  @Override
  public FeatureFlags getFeatureFlags() {
    if( failed ) {
      throw failure;
    }
    return viscera.getFeatureFlags();
  }

  @Override
  public EventStore getEventStore() {
    if( failed ) {
      throw failure;
    }
    return viscera.getEventStore();
  }

  @Override
  public AppWidgetController getWidgetController() {
    if( failed ) {
      throw failure;
    }
    return viscera.getWidgetController();
  }

  @Override
  public DayChangeHeartbeat getHeartbeat() {
    if( failed ) {
      throw failure;
    }
    return viscera.getHeartbeat();
  }

  @Override
  public LocationProviderManager getLocationProviderManager() {
    if( failed ) {
      throw failure;
    }
    return viscera.getLocationProviderManager();
  }

  @Override
  public ChangeReceiverController getChangeReceiverController() {
    if( failed ) {
      throw failure;
    }
    return viscera.getChangeReceiverController();
  }

  @Override
  public FacebookTokenStore getFacebookTokenStore() {
    if( failed ) {
      throw failure;
    }
    return viscera.getFacebookTokenStore();
  }

  @Override
  public ContentChangeWatcher getChangeWatcher() {
    if( failed ) {
      throw failure;
    }
    return viscera.getChangeWatcher();
  }

   @Override
   public void onConfigurationChanged( Configuration newConfig ) {
     if( failed ) {
       throw failure;
     }
     // A configuration change after a failed create also reaches the caller as the stored
     // VisceraException.
     viscera.onConfigurationChanged( newConfig );
   }

  @Override
  public Analytics getAnalytics() {
    if( failed ) {
      throw failure;
    }
    return viscera.getAnalytics();
  }

  @Override
  public LauncherConfig getLauncherConfig() {
    if( failed ) {
      throw failure;
    }
    return viscera.getLauncherConfig();
  }

  @Override
  public TabIconProvider getTabIconProvider() {
    if( failed ) {
      throw failure;
    }
    return viscera.getTabIconProvider();
  }
}
