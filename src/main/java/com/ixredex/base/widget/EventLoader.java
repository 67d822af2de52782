/*
 * Gathers Android calendar, weather and Facebook data for one widget through a ConnectorAggregator
 * and passes each result to the registered listeners. Fetches run one at a time on a single
 * executor thread. The constructor, updateConfig and onDayChange rebuild the connectors, and each
 * rebuild removes the old source from the aggregator before adding the new one. The refresh
 * methods, doFetch, onScreenOn and onContentChange share this object's lock, which guards the
 * filter set and the connector fields.
 */
package com.ixredex.base.widget;

import android.content.Context;
import android.os.PowerManager;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.connector.AllMatchFilter;
import com.ixredex.base.connector.CachedConnector;
import com.ixredex.base.connector.CachedDataSource;
import com.ixredex.base.connector.ConnectorAggregator;
import com.ixredex.base.connector.CurrentTimeFilter;
import com.ixredex.base.connector.DataSource;
import com.ixredex.base.connector.DataUtils;
import com.ixredex.base.connector.EventFilter;
import com.ixredex.base.connector.EventWindowFilter;
import com.ixredex.base.connector.ManagedSource;
import com.ixredex.base.connector.RejectAllFilter;
import com.ixredex.base.connector.android.AndroidConnector;
import com.ixredex.base.facebook.FacebookEventSource;
import com.ixredex.base.weather.WeatherConnector;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AbstractFact;
import com.ixredex.base.model.fae.CalendarColorFact;
import com.ixredex.base.model.fae.CurrentWeatherFact;
import com.ixredex.base.model.fae.FactType;
import com.ixredex.base.model.fae.Fae;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.base.view.settings.MutableViewSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.view.settings.VisibilityState;
import com.ixredex.common.location.Location;
import com.ixredex.model.CalendarDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class EventLoader implements WidgetDataConnection {
	
	private static final Logger logger = Logs.getLogger(EventLoader.class);

	/**
	 * Each listener receives every fetch result in the order it was added, on the executor thread.
	 */
	private final List<Listener> listeners = new ArrayList<Listener>();

	/**
	 * One thread and a one-slot queue: if three requests arrive quickly, the first runs, the
	 * second waits and the third is rejected.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
			new ArrayBlockingQueue<Runnable>(1));
	
	private final ManagedSource dataSource;

	private final AgendaApplication application;

	private final PowerManager powerManager;

	/**
	 * The keys include the widget id, so each widget's cached Facebook and weather data are stored
	 * under their own keys.
	 */
	private final String facebookCacheKey;

	private final String weatherCacheKey;

	/**
	 * Read and changed only under this object's lock, by resetFilters and by doFetch through
	 * applyFilters.
	 */
	private final Set<EventFilter> filters = new HashSet<EventFilter>();

	/**
	 * Each connector field holds the source currently in the aggregator, so the next refresh can
	 * remove it before adding its replacement.
	 */
	private volatile CachedConnector<AndroidConnector> androidConnector;

	private volatile CachedDataSource<WeatherConnector> weatherConnector;

	private volatile CachedDataSource<FacebookEventSource> facebookConnector;

	// fetch requests skipped while the screen was off
	private volatile int missedFetches = 0;

	/**
	 * updateConfig replaces this. resetFilters and the refresh methods read whichever object is
	 * current when they run.
	 */
	private volatile MutableWidgetSettings settings;
	
	private volatile MutableViewSettings config;

	/**
	 * Settings are assigned before resetFilters and the refresh calls because those calls read
	 * them. The weather and Facebook sources start with no filter.
	 */
	EventLoader(AgendaApplication application, int appWidgetId, MutableWidgetSettings settings, MutableViewSettings config) {
		this.application = application;
		this.facebookCacheKey = "EVENT_MODEL_CACHE_FACEBOOK_" + appWidgetId;
		this.weatherCacheKey = "EVENT_MODEL_CACHE_WEATHER_" + appWidgetId;
		this.dataSource = new ConnectorAggregator();

		powerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
		
		this.settings = settings;
		this.config = config;

		resetFilters();

		refreshAndroidConnector();
		refreshWeatherConnector(null);
		refreshFacebookConnector(null);
	}
	
	@Override
	public void updateConfig(MutableWidgetSettings settings, MutableViewSettings config, Set<ChangeType> changes) {
		this.settings = settings;
		this.config = config;
		// For example, changes = {WEATHER_CONNECTOR} gives the rebuilt weather source a
		// RejectAllFilter, and Facebook is rebuilt with no filter.
		EventFilter weatherFilter = changes.contains(ChangeType.WEATHER_CONNECTOR) ? new RejectAllFilter() : null;
		EventFilter facebookFilter = changes.contains(ChangeType.FACEBOOK_CONNECTOR) ? new RejectAllFilter() : null;
		
		resetFilters();
		
		refreshAndroidConnector();
		refreshWeatherConnector(weatherFilter);
		refreshFacebookConnector(facebookFilter);
	}

	private synchronized void resetFilters() {
		filters.clear();
		// A hidden widget gets a CurrentTimeFilter. Any filter makes doFetch fetch on every
		// request, even when the source reports ready.
		if(settings.getVisibility() == VisibilityState.HIDDEN) {
			filters.add(new CurrentTimeFilter());
		}
	}

	@Override
	public void requestFetch() {
		try {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					doFetch();
				}
			});
			logger.debug("requestFetch() added fetch runnable");
		}
		catch(RejectedExecutionException e) {
			logger.debug("requestFetch() executor rejected fetch runnable");
		}
	}

	/**
	 * Synchronized with onContentChange, onScreenOn and the connector refresh methods, so a fetch
	 * never sees a connector half-replaced. It runs on the executor thread, and listeners are called there too.
	 */
	private synchronized void doFetch() {
		// A fetch happens if any filter is set or the aggregator is not ready. With no filters and
		// a ready source, nothing is fetched and no listener is called.
		if(!filters.isEmpty() || !dataSource.isReady()) {
			logger.debug("doFetch() fetching...");
			Stopwatch stopwatch = Stopwatch.create();
			Fae fae = dataSource.getCurrent();
			fae = applyFilters(fae);
			List<AbstractEvent> events = fae.getEvents();
			List<AbstractFact> facts = fae.getFacts();

			logger.debug("doFetch() ...fetched {} events and {} facts in {}ms",
					new Object[] {events.size(), facts.size(), stopwatch.elapsedMillis()});

			// This is null when the facts hold no current-weather entry. Listeners receive the
			// null value as it is.
			CurrentWeatherFact weatherFact = findWeatherFact(facts);
			Map<String, Integer> colorFacts = buildColorMap(facts);

			for(Listener listener : listeners) {
				listener.onDataFetched(events, weatherFact, colorFacts);
			}
		}
		else {
			logger.debug("doFetch() no filters && data is fresh, no need to fetch");
		}
	}

	/**
	 * An empty filter set returns fae unchanged. A single filter is applied directly, and two or
	 * more are combined in an AllMatchFilter.
	 */
	private Fae applyFilters(Fae fae) {
		if(!filters.isEmpty()) {
			EventFilter filter = filters.size() > 1 ? new AllMatchFilter(filters) : filters.iterator().next();
			fae = DataUtils.filter(fae, filter);
		}
		return fae;
	}

	@Override
	public void onHeartbeat() {
		requestFetch();
	}

	@Override
	public void onDayChange() {
		refreshAndroidConnector();

		EventWindowFilter filter = new EventWindowFilter(CalendarDate.now());
		refreshWeatherConnector(filter);
		refreshFacebookConnector(filter);

		requestFetch();
	}

	@Override
	public synchronized void onScreenOn() {
		// The counter is cleared before requestFetch, so any number of missed requests collapses into one
		// fetch.
		if(missedFetches > 0) {
			logger.debug("onScreenOn() Missed fetch requests found: updating widget");
			missedFetches = 0;
			requestFetch();
		}
	}

	@Override
	public synchronized void onContentChange() {
		refreshAndroidConnector();
		// While the screen is off the fetch is only counted. onScreenOn later replays it once.
		boolean screenOn = powerManager.isScreenOn();
		logger.debug("processAndroidCalendarChange() screen {}", (screenOn ? "ON" : "OFF"));
		if(screenOn) {
			requestFetch();
		}
		else {
			missedFetches++;
		}
	}

	@Override
	public void addListener(Listener listener) {
		listeners.add(listener);
	}
	
	@Override
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * Returns the first CURRENT_WEATHER fact in list order and ignores any others.
	 */
	private CurrentWeatherFact findWeatherFact(List<AbstractFact> facts) {
		for(AbstractFact fact : facts) {
			if(FactType.CURRENT_WEATHER.equals(fact.getType())) {
				return (CurrentWeatherFact) fact;
			}
		}
		return null;
	}

	/**
	 * The map is empty when no CALENDAR_COLOR facts exist, so a result is never null.
	 */
	private Map<String, Integer> buildColorMap(List<AbstractFact> facts) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		for(AbstractFact fact : facts) {
			if(FactType.CALENDAR_COLOR.equals(fact.getType())) {
				CalendarColorFact colorFact = (CalendarColorFact) fact;
				// Keyed by the calendar id; a later fact with the same key overwrites the earlier
				// colour.
				map.put(colorFact.getCalendarId(), colorFact.getColor());
			}
		}
		return map;
	}

	/**
	 * The old source is removed whatever the toggle says. With WEATHER disabled, no weather source
	 * is left in the aggregator.
	 */
	private synchronized void refreshWeatherConnector(EventFilter filter) {
		logger.debug("refreshWeatherConnectorIfEnabled() filter: {}", filter);
		if(weatherConnector != null) {
			dataSource.removeSource(weatherConnector);
		}
		if (application.getFeatureToggles().isEnabled("WEATHER")) {
			Location location = settings.getWeatherLocation();
			// The weather location comes from the current settings, so a location change takes
			// effect through updateConfig.
			weatherConnector = createCachedSource(application.getDataProvider().createWeatherConnector(location), EventFilter.weatherPeriodMinutes(), weatherCacheKey, "W");
			if(filter != null) {
				weatherConnector.filter(filter);
			}
			dataSource.addSource(weatherConnector);
		}
	}

	private synchronized void refreshFacebookConnector(EventFilter filter) {
		logger.debug("refreshFacebookConnectorIfEnabled() filter: {}", filter);
		if(facebookConnector != null) {
			dataSource.removeSource(facebookConnector);
		}
		// A Facebook source is added only if the FACEBOOK toggle is on and the settings report a
		// connected account.
		if (application.getFeatureToggles().isEnabled("FACEBOOK") && settings.isFacebookConnected()) {
			facebookConnector = createCachedSource(application.getDataProvider().createFacebookSource(), EventFilter.facebookPeriodMinutes(), facebookCacheKey, "FB");
			if(filter != null) {
				facebookConnector.filter(filter);
			}
			dataSource.addSource(facebookConnector);
		}
	}

	/**
	 * Unlike the other two, the Android connector is always rebuilt, has no feature toggle and no
	 * filter, and is wrapped in a CachedConnector.
	 */
	private synchronized void refreshAndroidConnector() {
		logger.debug("refreshAndroidConnector() ");
		if(androidConnector != null) {
			dataSource.removeSource(androidConnector);
		}

		AndroidConnector connector = application.getDataProvider().createAndroidConnector(new ConnectorSettings(settings));

		androidConnector = new CachedConnector<AndroidConnector>(connector);
		dataSource.addSource(androidConnector);
	}
	
	/**
	 * Reads the settings object it was built with. updateConfig swaps settings, so
	 * refreshAndroidConnector must build a new adapter to pick them up.
	 */
	private static class ConnectorSettings implements AndroidConnector.Selection {

		private final MutableWidgetSettings settings;

		private ConnectorSettings(MutableWidgetSettings settings) {
			this.settings = settings;
		}
		
		@Override
		public boolean isSelected(String calendarId) {
			return settings.isCalendarVisible(calendarId);
		}
		
		@Override
		public int getRangeDays() {
			return settings.getEventRangeMonths();
		}
	}

	/**
	 * Builds a cached source that expires after expireMinutes and is stored in the application's
	 * event store under cacheKey and dataKey.
	 */
	private <T extends DataSource> CachedDataSource<T> createCachedSource(T delegate, int expireMinutes, String cacheKey, String dataKey) {
		return new CachedDataSource<T>(delegate, expireMinutes, cacheKey, application.getEventStore().getStorage(), dataKey);
	}
}
