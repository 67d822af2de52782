/*
 * Builds the application's long-lived services and hands them out. create constructs them in
 * dependency order, runs the version check, and starts the change receivers and each widget's
 * controller only if widgets are already placed. Every getter returns null before create has run.
 * Per widget, onWidgetStart registers a listener on that widget's view settings and onWidgetStop
 * removes it. Any change to those settings refreshes every registered Refreshable under a shared
 * lock.
 */
package com.ixredex.base;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ixredex.base.analytics.Analytics;
import com.ixredex.base.birthdaynotifier.BirthdayNotificationStorage;
import com.ixredex.base.birthdaynotifier.SqliteBirthdayNotificationStorage;
import com.ixredex.base.location.LocationProviderManager;
import com.ixredex.base.util.icons.TabIconProvider;
import com.ixredex.base.util.cache.EventStore;
import com.ixredex.base.facebook.FacebookTokenStore;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.base.feature.WidgetStatus;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.PreferencesProvider;
import com.ixredex.base.util.WidgetHelper;
import com.ixredex.base.view.launcherconfig.LauncherConfig;
import com.ixredex.base.view.launcherconfig.LauncherConfigFactory;
import com.ixredex.base.view.settings.Refreshable;
import com.ixredex.base.widget.AppWidgetController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ApplicationViscera implements Viscera {
  private static Logger log = Logs.getLogger(ApplicationViscera.class);
  private WidgetStatus widgetStatus = null;
  private BirthdayNotificationStorage birthdayNotificationStorage = null;
  private EventStore eventStore = null;
  private AppWidgetController widgetController = null;
  private DayChangeHeartbeat heartbeat = null;
  private LocationProviderManager locationProviderManager = null;
  private ChangeReceiverController changeReceiverController = null;
  private FacebookTokenStore facebookTokenStore = null;
  private ExecutorService executor = null;
  private ContentChangeWatcher changeWatcher = null;
  private Analytics analytics = null;
  private LauncherConfig launcherConfig = null;
  private TabIconProvider tabIconProvider = null;
  private final AgendaApplication application;
  /**
   * Read and written only while holding lock; entries are added by addListener and never removed
   * in this class.
   */
  private final List<Refreshable> listeners = new ArrayList<Refreshable>();
  private final Object lock = new Object();
  /**
   * Strong references to the per-widget preference listeners, keyed by widget id.
   * SharedPreferences keeps registered listeners only weakly, so without this map a listener could
   * be collected and stop firing.
   */
  private final Map<Integer, PreferenceChangeListener> preferenceListeners
    = new HashMap<Integer, PreferenceChangeListener>();

  ApplicationViscera( AgendaApplication application ) {
    this.application = application;
  }

  @Override
  public void create() {
    log.debug( "onCreate() >>>" );
    int numberOfCores = Runtime.getRuntime().availableProcessors();
    log.debug( "onCreate() cores: {}", numberOfCores );
    // Pool size follows the core count, e.g. 4 threads on a four-core device.
    executor = Executors.newFixedThreadPool( numberOfCores );
    analytics = new Analytics( application );
    facebookTokenStore = new FacebookTokenStore( application );
    // Taken from the application rather than built here; getFeatureFlags returns this same object.
    widgetStatus = application.getWidgetStatus();
    birthdayNotificationStorage = new SqliteBirthdayNotificationStorage( application );
    eventStore = new EventStore( application );
    tabIconProvider = new TabIconProvider( application );
    launcherConfig = LauncherConfigFactory.create( application );
    Resources resources = application.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    log.debug( "onCreate() densityDpi {}", metrics.densityDpi );
    log.debug( "onCreate() scaledDensity {}", metrics.scaledDensity );

    // Read once here; the ids decide below whether the change machinery starts.
    Collection<Integer> widgetIds = WidgetHelper.getWidgetIds( application );
    log.debug( "onCreate() # of widgets: {}", widgetIds.size() );

    AppWidgetManager widgetManager = AppWidgetManager.getInstance( application );
    // Order matters: the heartbeat takes this controller, and start below reaches the change
    // watcher through the application, so both exist before it runs.
    widgetController = new AppWidgetController( application, widgetManager );
    heartbeat = new DayChangeHeartbeat( application, widgetController );
    locationProviderManager = new LocationProviderManager( application );
    changeWatcher = new ContentChangeWatcher( application );
    changeReceiverController = new ChangeReceiverController( application );
    // Runs after the event store, heartbeat, widget controller and watcher are built, because an
    // upgrade clears the event store and beats the heartbeat through the application.
    new AppVersionTracker().checkVersion( application );
    // With no placed widgets, neither the receivers nor any widget controller is started by
    // create.
    if( !widgetIds.isEmpty() ) {
      // The machinery is started only when widgets are present
      log.debug( "onCreate() starting machinery" );
      changeReceiverController.start();
      for ( Integer widgetId : widgetIds ) {
        widgetController.start( widgetId );
      }
    }

    // Registered on every create regardless of widgets; screen-on broadcasts reach only receivers
    // registered at runtime, as here.
    application.registerReceiver( new WidgetUpdateReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON) );
    // Logs the version and start time that checkVersion just stored.
    new AppVersionTracker().printInfo( application );
    analytics.recordAppLaunch();
    log.debug( "onCreate() <<<" );
  }

  @Override
  public void onConfigurationChanged( Configuration newConfig ) {
    Collection<Integer> widgetIds = WidgetHelper.getWidgetIds( application );
    for( Integer widgetId : widgetIds ) {
      // Redraws every placed widget. false matches BaseWidgetProvider.onUpdate, while a size
      // change there passes true.
      getWidgetController().update( widgetId, false );
    }
  }

  @Override
  public void addListener( Refreshable listener ) {
    // Null is refused up front, so onPreferencesChange never calls refresh on null.
    if( listener == null ) {
      throw new IllegalArgumentException( "Listener is null" );
    }
    synchronized( lock ) {
      listeners.add( listener );
    }
  }

  @Override
  public void onWidgetStart( int widgetId ) {
    log.info( "onWidgetStart() {}", widgetId );
    locationProviderManager.maybeStart();
    PreferencesProvider provider = new PreferencesProvider();
    // Preferences for this widget id only, so each widget gets its own listener.
    SharedPreferences preferences = provider.getViewConfigPreferences( widgetId, application );
    PreferenceChangeListener listener = new PreferenceChangeListener( widgetId );
    // Keeps the listener reachable; see preferenceListeners. One started before for this id is
    // unregistered.
    PreferenceChangeListener previous = preferenceListeners.put( widgetId, listener );
    // Example: starting widget 7 twice leaves one listener registered, not two.
    if( previous != null ) {
      preferences.unregisterOnSharedPreferenceChangeListener( previous );
    }
    preferences.registerOnSharedPreferenceChangeListener( listener );
  }

  @Override
  public void onWidgetStop( int widgetId ) {
    log.info( "onWidgetStop() {}", widgetId );
    // Removes the map's strong reference to this widget's listener and unregisters it.
    PreferenceChangeListener listener = preferenceListeners.remove( widgetId );
    // Stopping a widget that was never started, or stopping it twice, finds no entry and does
    // nothing.
    if( listener != null ) {
      new PreferencesProvider().getViewConfigPreferences( widgetId, application ).unregisterOnSharedPreferenceChangeListener( listener );
    }
  }

  /**
   * The widget id, preferences and key are only logged; every Refreshable is refreshed whatever
   * changed.
   */
  private void onPreferencesChange( Integer widgetId, SharedPreferences sharedPreferences, String key ) {
    log.debug( "onPreferencesChange() widgetId: {}, key: {}", widgetId, key );
    synchronized( lock ) {
      // Runs with lock held, so addListener from another thread waits until every refresh returns.
      for( Refreshable listener : listeners ) {
        listener.refresh();
      }
    }
  }

  @Override
  public FeatureFlags getFeatureFlags() {
    return getWidgetStatus();
  }

  public WidgetStatus getWidgetStatus() {
    return widgetStatus;
  }

  @Override
  public BirthdayNotificationStorage getBirthdayNotificationStorage() {
    return birthdayNotificationStorage;
  }

  @Override
  public EventStore getEventStore() {
    return eventStore;
  }

  @Override
  public AppWidgetController getWidgetController() {
    return widgetController;
  }

  @Override
  public DayChangeHeartbeat getHeartbeat() {
    return heartbeat;
  }

  @Override
  public LocationProviderManager getLocationProviderManager() {
    return locationProviderManager;
  }

  @Override
  public ChangeReceiverController getChangeReceiverController() {
    return changeReceiverController;
  }

  @Override
  public FacebookTokenStore getFacebookTokenStore() {
    return facebookTokenStore;
  }

  @Override
  public ContentChangeWatcher getChangeWatcher() {
    return changeWatcher;
  }

  @Override
  public Analytics getAnalytics() {
    return analytics;
  }

  @Override
  public LauncherConfig getLauncherConfig() {
    return launcherConfig;
  }

  @Override
  public TabIconProvider getTabIconProvider() {
    return tabIconProvider;
  }

  /**
   * Inner class, so each instance reaches this object's onPreferencesChange and carries its widget
   * id for the log.
   */
  private class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final Integer widgetId;

    private PreferenceChangeListener( Integer widgetId ) {
      this.widgetId = widgetId;
    }

    @Override
    public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key ) {
      onPreferencesChange( widgetId, sharedPreferences, key );
    }
  }
}
