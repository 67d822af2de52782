/*
 * Declares what AgendaApplication needs from its service holder: a create() step, callbacks for
 * configuration changes and for widget start and stop, listener registration, and one getter per
 * shared service. AgendaApplication calls create() from its own onCreate and forwards every
 * service request here, so the implementation decides how each service is built.
 */
package com.ixredex.base;

import android.content.res.Configuration;

import com.ixredex.base.analytics.Analytics;
import com.ixredex.base.birthdaynotifier.BirthdayNotificationStorage;
import com.ixredex.base.facebook.FacebookTokenStore;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.base.location.LocationProviderManager;
import com.ixredex.base.util.cache.EventStore;
import com.ixredex.base.util.icons.TabIconProvider;
import com.ixredex.base.view.launcherconfig.LauncherConfig;
import com.ixredex.base.view.settings.Refreshable;
import com.ixredex.base.widget.AppWidgetController;

/**
 * The application's services, built by create() and handed out by AgendaApplication.
 */
interface Viscera {

  /**
   * Called by AgendaApplication.onCreate right after the implementation is constructed.
   */
  void create();

  void onConfigurationChanged( Configuration newConfig );

  void addListener( Refreshable listener );

  /**
   * Receives the ids passed to AgendaApplication.registerWidget and unregisterWidget.
   */
  void onWidgetStart( int widgetId );

  void onWidgetStop( int widgetId );

  FeatureFlags getFeatureFlags();

  BirthdayNotificationStorage getBirthdayNotificationStorage();

  EventStore getEventStore();

  AppWidgetController getWidgetController();

  DayChangeHeartbeat getHeartbeat();

  LocationProviderManager getLocationProviderManager();

  ChangeReceiverController getChangeReceiverController();

  FacebookTokenStore getFacebookTokenStore();

  ContentChangeWatcher getChangeWatcher();

  Analytics getAnalytics();

  LauncherConfig getLauncherConfig();

  TabIconProvider getTabIconProvider();
}
