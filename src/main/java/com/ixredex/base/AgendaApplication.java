/*
 * Holds the application-wide objects. onCreate builds a SafeApplicationViscera and asks it to
 * create its services, and most getters then forward to it, so none of them may be called before
 * onCreate has run. A few objects live here instead: WidgetStatus and DataProvider are built
 * lazily under the instance lock, FetchedData is kept per widget id in a concurrent map, and the
 * current date is a volatile field renewed by refreshApplication. Widget start and stop calls and
 * view-config listeners are passed straight on to the viscera.
 */
package com.ixredex.base;

import android.app.Application;
import android.content.res.Configuration;

import com.ixredex.AppComponent;
import com.ixredex.DefaultFactory;
import com.ixredex.base.analytics.Analytics;
import com.ixredex.base.birthdaynotifier.BirthdayNotificationStorage;
import com.ixredex.base.connector.DataProvider;
import com.ixredex.base.core.ComponentProvider;
import com.ixredex.base.facebook.FacebookTokenStore;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.base.feature.WidgetStatus;
import com.ixredex.base.location.LocationProviderManager;
import com.ixredex.base.util.UiFactory;
import com.ixredex.base.util.cache.EventStore;
import com.ixredex.base.util.icons.TabIconProvider;
import com.ixredex.base.view.launcherconfig.LauncherConfig;
import com.ixredex.base.view.settings.Refreshable;
import com.ixredex.base.widget.AppWidgetController;
import com.ixredex.base.widget.FetchedData;
import com.ixredex.model.CalendarDate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application: builds its services through a SafeApplicationViscera and hands them out. The
 * feature flags answer under several names, all returning the object the viscera holds.
 */
public class AgendaApplication extends Application {

  /**
   * Set once in onCreate; every getter that forwards to the viscera throws NullPointerException if
   * it is called earlier.
   */
  private Viscera viscera;
  private WidgetStatus widgetStatus;
  private DataProvider dataProvider;
  private final ComponentProvider component = new AppComponent();
  /**
   * Keyed by app widget id; nothing in this class removes an entry, so a widget's data stays for
   * the life of the process.
   */
  private final Map<Integer, FetchedData> fetchedData = new ConcurrentHashMap<Integer, FetchedData>();
  /**
   * Volatile, so a date renewed on one thread is seen by readers on other threads without locking.
   */
  private volatile CalendarDate currentDate = CalendarDate.today();

  @Override
  public void onCreate() {
    super.onCreate();
    viscera = new SafeApplicationViscera( this );
    // create() must run right after construction, before any getter forwards to the viscera.
    viscera.create();
  }

  @Override
  public void onConfigurationChanged( Configuration newConfig ) {
    super.onConfigurationChanged( newConfig );
    // Forwarded after the framework's own handling, so the viscera's services see the new
    // configuration.
    viscera.onConfigurationChanged( newConfig );
  }

  /** The day the widgets show; renewed by refreshApplication() when the day changes. */
  public CalendarDate getCurrentDate() {
    return currentDate;
  }

  public void refreshApplication() {
    // Only the date is renewed; the services held by the viscera are left untouched.
    currentDate = CalendarDate.today();
  }

  /**
   * Synchronized so that concurrent first calls build only one WidgetStatus; its constructor
   * already asks the billing service for purchases.
   */
  public synchronized WidgetStatus getWidgetStatus() {
    if( widgetStatus == null ) {
      widgetStatus = new WidgetStatus( this );
    }
    return widgetStatus;
  }

  public FeatureFlags getFeatureFlags() {
    return viscera.getFeatureFlags();
  }

  public FeatureFlags getFeatures() {
    return getFeatureFlags();
  }

  public FeatureFlags getFeatureManager() {
    return getFeatureFlags();
  }

  public FeatureFlags getFeatureToggles() {
    return getFeatureFlags();
  }

  public Analytics getAnalytics() {
    return viscera.getAnalytics();
  }

  public ChangeReceiverController getChangeReceiverController() {
    return viscera.getChangeReceiverController();
  }

  public AppWidgetController getWidgetController() {
    return viscera.getWidgetController();
  }

  public EventStore getEventStore() {
    return viscera.getEventStore();
  }

  public LauncherConfig getLauncherConfig() {
    return viscera.getLauncherConfig();
  }

  public TabIconProvider getTabIconProvider() {
    return viscera.getTabIconProvider();
  }

  public FacebookTokenStore getFacebookTokenStore() {
    return viscera.getFacebookTokenStore();
  }

  public BirthdayNotificationStorage getBirthdayNotificationStorage() {
    return viscera.getBirthdayNotificationStorage();
  }

  public LocationProviderManager getLocationProviderManager() {
    return viscera.getLocationProviderManager();
  }

  public DayChangeHeartbeat getHeartbeat() {
    return viscera.getHeartbeat();
  }

  public ContentChangeWatcher getChangeWatcher() {
    return viscera.getChangeWatcher();
  }

  public void registerWidget( int widgetId ) {
    viscera.onWidgetStart( widgetId );
  }

  public void unregisterWidget( int widgetId ) {
    viscera.onWidgetStop( widgetId );
  }

  public void addViewConfigListener( Refreshable listener ) {
    viscera.addListener( listener );
  }

  /** One FetchedData per widget id, shared by its controller and its list views. */
  public FetchedData getFetchedData( int widgetId ) {
    // A first call for an id creates and stores an empty FetchedData, and later calls return that
    // same object.
    FetchedData data = fetchedData.get( widgetId );
    if( data == null ) {
      fetchedData.put( widgetId, data = new FetchedData() );
    }
    return data;
  }

  /**
   * Built on first request under the instance lock, like WidgetStatus, and kept for the life of
   * the process.
   */
  public synchronized DataProvider getDataProvider() {
    if( dataProvider == null ) {
      dataProvider = new DataProvider( this );
    }
    return dataProvider;
  }

  public UiFactory getUiFactory() {
    // Returns a new DefaultFactory on every call, so callers never share an instance through this
    // method.
    return new DefaultFactory();
  }

  public ComponentProvider getComponent() {
    return component;
  }

  public String getStoreName() {
    // Fixed values in this class; nothing here reads them from resources or configuration.
    return "play";
  }

  public String getFlavor() {
    return "play";
  }

  /**
   * Always false in this class.
   */
  public boolean isCrashReportingEnabled() {
    return false;
  }
}
