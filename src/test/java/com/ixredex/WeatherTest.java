/*
 * Drives the weather features end to end under Robolectric. Each test points the app at a
 * ServiceStandInServer, or at a bare HttpServer, through the com.ixredex.weather.url system
 * property, places a 4x4 widget with the weather and top bar purchases, and reads the drawn
 * RemoteViews back as texts and drawable resource names. setUp serves the shared JSON data,
 * installs providers and sets Celsius; tearDown stops the current server and resets purchases.
 * serve replaces any running server, so only one is live at a time. The rule tests call the
 * weather connector and CachedDataSource directly, with lambda sources that count calls.
 */
package com.ixredex;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.android.vending.billing.BillingService;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.ConfigurationActivity;
import com.ixredex.base.WidgetProvider4x4;
import com.ixredex.base.connector.CachedDataSource;
import com.ixredex.base.connector.DataSource;
import com.ixredex.base.connector.EventFilter;
import com.ixredex.base.connector.OfflineException;
import com.ixredex.base.connector.WrappedDataException;
import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.CurrentWeatherFact;
import com.ixredex.base.model.fae.Fae;
import com.ixredex.base.model.fae.WeatherEvent;
import com.ixredex.base.util.cache.CacheStorage;
import com.ixredex.base.view.fragment.WeatherLocationFragment;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.weather.WeatherCondition;
import com.ixredex.base.weather.WeatherConnector;
import com.ixredex.base.weather.WeatherInfo;
import com.ixredex.base.weather.WeatherQuery;
import com.ixredex.base.weather.forecast.ForecastFetcher;
import com.ixredex.common.location.Location;
import com.ixredex.common.marshal.CollectionSerializer;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.Serializer;
import com.ixredex.model.CalendarDate;
import com.ixredex.standin.ServiceStandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Weather in the widget: the forecast of the manual or the device's location in the day headers
 * and the current weather in the top bar, from the stand-in weather service; the location search
 * of the weather location screen; failed answers. Then the rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * Compared by assertEquals after the location screen saves, so its fields must match exactly
     * what that screen stores for Paris.
     */
    private static final Location PARIS = new Location("2988507", "Paris", null, "FR", "48.85", "2.35");

    private final AgendaApplication app = Device.app();
    private ServiceStandInServer server;

    @Before
    public void setUp() throws Exception {
        serve("src/test/resources/standin-data.json");
        Device.installProviders();
        // All temperatures asserted below assume this Celsius setting.
        ViewSettingsHelper.getSettingsStore(app).setTemperatureUnit("celcius");
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the recorded weather and top bar purchases so the next test starts with neither
        // bought.
        BillingService.reset();
    }

    // ---- the jobs ----

    @Test
    public void manualLocationShowsItsForecastInTheDayHeadersAndItsWeatherInTheTopBar() throws Exception {
        final int id = weatherWidget(PARIS);
        // Waits until the city name is drawn, which means the weather data has reached the widget.
        Device.waitFor(() -> Device.texts(Device.widgetView(id)).contains("Paris"));
        // Paris now: 14.2 Celsius, clear sky (800).
        List<String> topBar = images(Device.widgetView(id).findViewById(R.id.top_bar_weather_view));
        // Either icon is accepted because the day or night variant depends on the clock when the
        // test runs.
        assertTrue(topBar.get(0), topBar.get(0).matches("top_bar_weather_condition_(sunny|clear_night)"));
        // The temperature is drawn as separate images, a sign and then one image per digit, so 14
        // shows as plus, 1, 4.
        assertEquals(Arrays.asList("top_bar_weather_plus", "top_bar_weather_number1", "top_bar_weather_number4"), topBar.subList(1, 4));

        List<String> headers = Device.listTexts(id, WidgetTab.SUMMARY);
        // Each header ends with " | max°/min°" in whole degrees; Paris has four days from today
        // on.
        assertEquals(4, headers.size());
        assertTrue(headers.get(0), headers.get(0).startsWith("Today") && headers.get(0).endsWith(" | 16\u00B0/9\u00B0"));
        assertTrue(headers.get(1), headers.get(1).endsWith(" | 18\u00B0/10\u00B0"));
        assertEquals(Arrays.asList("icon_small_weather_condition_sunny", "icon_small_weather_condition_partly_cloudy_day",
                "icon_small_weather_condition_rain_day", "icon_small_weather_condition_cloudy"), headerIcons(id));
    }

    @Test
    @Config(shadows = NamingGeocoder.class)
    public void deviceLocationIsNamedByTheGeocoderAndShowsTheNearestForecast() throws Exception {
        // The location is set before the widget exists, so its first fetch uses the device's
        // coordinates, and NamingGeocoder names the place.
        locate(51.5074, -0.1278);
        final int id = weatherWidget(null);
        Device.waitFor(() -> Device.texts(Device.widgetView(id)).contains("Westminster"));
        // London: 11.6 now, today 12.4/8 broken clouds (803).
        List<String> topBar = images(Device.widgetView(id).findViewById(R.id.top_bar_weather_view));
        assertEquals(Arrays.asList("top_bar_weather_condition_cloudy", "top_bar_weather_plus", "top_bar_weather_number1",
                "top_bar_weather_number2"), topBar);
        List<String> headers = Device.listTexts(id, WidgetTab.SUMMARY);
        // Only three headers, against four for Paris, show that the forecast of the place nearest
        // the coordinates is used.
        assertEquals(3, headers.size());
        assertTrue(headers.get(0), headers.get(0).endsWith(" | 12\u00B0/8\u00B0"));
        assertEquals("icon_small_weather_condition_fog", headerIcons(id).get(2));
    }

    @Test
    public void locationScreenSuggestsPlacesAndTakesOnlyASuggestedOne() throws Exception {
        // Widget id 5 is passed in the extra without placing a widget; the settings are still
        // stored under 5 and read back at the end.
        ActivityController<ConfigurationActivity> screen = Robolectric.buildActivity(ConfigurationActivity.class,
                new Intent(app, ConfigurationActivity.class).putExtra("com.ixredex.EXTRA_WIDGET_ID", 5)).setup();
        screen.get().openFragment(new WeatherLocationFragment());
        // Idling runs the fragment transaction, so the fragment's views exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) screen.get().findViewById(R.id.fragment_configuration_weather_location_auto)).setChecked(false);
        final AutoCompleteTextView input = (AutoCompleteTextView) screen.get().findViewById(R.id.fragment_configuration_weather_location_location);
        input.setText("Ly");
        // Suggestions arrive from the server off the main thread, so the adapter is polled until
        // the single match for "Ly" is in.
        Device.waitFor(() -> input.getAdapter().getCount() == 1);
        assertEquals("Lyon, FR", input.getAdapter().getItem(0));
        // Typed text that is no suggestion is replaced by the service's first suggestion, or cleared.
        input.setText("Paris");
        input.performValidation();
        assertEquals("Paris, FR", input.getText().toString());
        input.setText("Atlantis");
        input.performValidation();
        assertEquals("", input.getText().toString());
        input.setText("Paris, FR");
        // Pausing the screen saves the accepted text as the widget's weather location, which must
        // then equal PARIS.
        screen.pause();
        assertEquals(PARIS, ViewSettingsHelper.getWidgetSettings(5, app).getWeatherLocation());
    }

    @Test
    public void emptyHtmlUnknownAndUnreachableAnswersEndAsFetchFailuresAndTheWidgetIsStillDrawn() throws Exception {
        // An empty body is answered with length -1, so the response carries no body at all.
        assertFetchFails("");
        // An HTML error page sent with status 200 fails the same way as empty data.
        assertFetchFails("<html><body>502 Bad Gateway</body></html>");
        // The shared data is served again and Atlantis is requested; once the server is stopped,
        // the connection itself fails.
        serve("src/test/resources/standin-data.json");
        assertFetchFails(null);
        server.stop();
        assertFetchFails(null);

        // Clears the logs so fetchFailureLogged only sees entries from the widget's own fetch.
        ShadowLog.clear();
        final int id = weatherWidget(PARIS);
        Device.waitFor(() -> fetchFailureLogged() && Device.widgetView(id).findViewById(R.id.top_bar_weather_view) != null);
        // With no weather, the top bar's weather view stays in the layout but invisible, no day
        // headers are drawn, and the empty text shows.
        assertEquals(View.INVISIBLE, Device.widgetView(id).findViewById(R.id.top_bar_weather_view).getVisibility());
        assertTrue(Device.listTexts(id, WidgetTab.SUMMARY).isEmpty());
        assertTrue(Device.texts(Device.widgetView(id)).contains(app.getString(R.string.no_events)));
    }

    // ---- the rules ----

    @Test
    public void conditionCodesMapToConditionsAndPastDaysAreDropped() throws Exception {
        // Fifteen codes for days 0 to 14; each must map to the condition at the same position in
        // the expected list below.
        int[] codes = {200, 211, 301, 502, 511, 521, 600, 602, 611, 721, 741, 800, 801, 804, 906};
        // Day -1 lies in the past and must produce no event, so the first event is day 0.
        StringBuilder days = new StringBuilder("{'day':-1,'min':1,'max':2,'weather':800}");
        for (int day = 0; day < codes.length; day++) {
            days.append(",{'day':").append(day).append(",'min':-3.5,'max':21.5,'weather':").append(codes[day]).append('}');
        }
        // Single quotes keep the JSON readable inside Java and are turned into double quotes
        // before serving.
        serve(("{'places':[{'id':1,'name':'Testville','country':'XX','lat':1,'lon':1,'temp':-0.5,'weather':611,'forecast':["
                + days + "]}]}").replace('\'', '"'));
        Fae fae = app.getDataProvider().createWeatherConnector(new Location("1", "Testville", null, "XX", "1", "1")).fetch();
        List<WeatherCondition> conditions = new ArrayList<WeatherCondition>();
        for (AbstractEvent event : fae.getEvents()) {
            conditions.add(((WeatherEvent) event).getWeather().getCondition());
        }
        assertEquals(Arrays.asList(WeatherCondition.THUNDERSTORM_RAIN, WeatherCondition.THUNDERSTORM, WeatherCondition.CLOUDY_DRIZZLE,
                WeatherCondition.RAIN, WeatherCondition.SLEET, WeatherCondition.CLOUDY_RAIN, WeatherCondition.LIGHT_SNOW,
                WeatherCondition.CLOUDY_SNOW, WeatherCondition.CLOUDY_SLEET, WeatherCondition.MIST, WeatherCondition.FOG,
                WeatherCondition.SUNNY, WeatherCondition.PARTLY_CLOUDY, WeatherCondition.CLOUDY, WeatherCondition.UNKNOWN), conditions);
        // Halves round up.
        WeatherInfo today = ((WeatherEvent) fae.getEvents().get(0)).getWeather();
        // -3.5 gives -3 and 21.5 gives 22, so halves go toward positive infinity, not away from
        // zero.
        assertEquals(-3, today.getMinTemperature());
        assertEquals(22, today.getMaxTemperature());
        CurrentWeatherFact now = (CurrentWeatherFact) fae.getFacts().get(0);
        // The current -0.5 rounds to 0; the current condition comes from the place's own code 611,
        // and the place name becomes the description.
        assertEquals(0, now.getTemperature());
        assertEquals(WeatherCondition.CLOUDY_SLEET, now.getCondition());
        assertEquals("Testville", now.getDescription());
    }

    @Test
    public void deviceCoordinatesAreRoundedToTwoDecimalsAndAManualLocationWins() throws Exception {
        weatherWidget(null);
        final List<WeatherQuery> asked = new ArrayList<WeatherQuery>();
        // Records every query and returns an empty Fae, so only what was asked is checked.
        ForecastFetcher fetcher = query -> {
            asked.add(query);
            return new Fae();
        };
        // Without a location nothing is asked.
        assertTrue(new WeatherConnector(app, fetcher, null).fetch().hasError());
        // With no device location and no manual one, the connector ends with an error before
        // calling the fetcher.
        assertTrue(asked.isEmpty());
        // 48.85661 rounds to 48.86 and -0.125 to -0.12; the half again goes toward positive, not
        // to -0.13.
        locate(48.85661, -0.125);
        new WeatherConnector(app, fetcher, null).fetch();
        new WeatherConnector(app, fetcher, PARIS).fetch();
        // A delta of 0 requires the rounded doubles to be exactly equal.
        assertEquals(48.86, asked.get(0).getLatitude(), 0);
        assertEquals(-0.12, asked.get(0).getLongitude(), 0);
        // A manual location is asked by the name "Paris,FR" without coordinates, even though a
        // device location is set.
        assertFalse(asked.get(1).hasCoordinates());
        assertEquals("Paris,FR", asked.get(1).getName());
    }

    @Test
    public void weatherCacheServesForFifteenMinutesThenAsksAgainAndKeepsItsDataOnError() throws Exception {
        CacheStorage storage = app.getEventStore().getStorage();
        List<AbstractEvent> forecast = Collections.<AbstractEvent>singletonList(new WeatherEvent(CalendarDate.now(),
                new WeatherInfo(WeatherCondition.SUNNY, 9, 16, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, "Paris")));
        final int[] asked = {0};
        // Counts its calls and always answers with an OfflineException wrapped in a
        // WrappedDataException.
        DataSource offline = () -> {
            asked[0]++;
            return new Fae(new WrappedDataException(new OfflineException()));
        };
        // A file 14 minutes old serves; at 15 the source is asked, and its failure leaves the cached forecast.
        writeCache(storage, 14, forecast);
        // A file 14 minutes old is within weatherPeriodMinutes, so its single cached event is
        // returned and the counter stays 0.
        assertEquals(1, new CachedDataSource<DataSource>(offline, EventFilter.weatherPeriodMinutes(), "W", storage, "W").fetch().getEvents().size());
        assertEquals(0, asked[0]);
        writeCache(storage, 15, forecast);
        // The counter goes to 1, while the single event returned is still the cached one.
        assertEquals(1, new CachedDataSource<DataSource>(offline, EventFilter.weatherPeriodMinutes(), "W", storage, "W").fetch().getEvents().size());
        assertEquals(1, asked[0]);
    }

    @Test
    public void freshDataSavedAfterACorruptCacheFileServesUntilItExpires() throws Exception {
        CacheStorage storage = app.getEventStore().getStorage();
        // A file of one byte cannot be read as a timestamp followed by lists, so the cached source
        // cannot use it.
        OutputStream corrupt = storage.openOutput("W");
        corrupt.write(1);
        corrupt.close();
        final int[] asked = {0};
        CachedDataSource<DataSource> cached = new CachedDataSource<DataSource>(() -> {
            asked[0]++;
            return new Fae();
        }, EventFilter.weatherPeriodMinutes(), "W", storage, "W");
        // The first fetch cannot use the corrupt file, so it asks the source and saves the result.
        // The second fetch is served from the new file, so the source is asked once in all.
        cached.fetch();
        cached.fetch();
        assertEquals(1, asked[0]);
    }

    // ---- helpers ----

    /** Starts the weather stand-in with the data and points the app at it. */
    private void serve(String data) throws Exception {
        // Stops any previous server first so only one is running.
        if (server != null) {
            server.stop();
        }
        server = ServiceStandInServer.start(data);
        // The app reads its weather base URL from this system property, so every later weather
        // fetch goes to this server.
        System.setProperty("com.ixredex.weather.url", server.getBaseUrl());
    }

    /**
     * Places a widget, gives it the manual location (null: the device's) and buys weather and the
     * top bar: the enablers turn both on for the widget.
     */
    private int weatherWidget(Location location) throws Exception {
        final int id = Device.placeWidget(WidgetProvider4x4.class);
        // Waits for the summary view model, so the changes below apply to a widget that has
        // finished its first fetch.
        Device.waitFor(() -> app.getFetchedData(id).getViewModel(WidgetTab.SUMMARY) != null);
        ViewSettingsHelper.getWidgetSettings(id, app).setWeatherLocation(location);
        BillingService.recordPurchase("weather");
        BillingService.recordPurchase("topbar");
        // refresh runs after the location and both purchases are set, so the widget status takes
        // all of them into account.
        app.getWidgetStatus().refresh();
        return id;
    }

    /** The device's last known fix, on the passive provider the app listens to. */
    private void locate(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Uses the current time, so the location counts as recent.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);
    }

    /**
     * Fetches Paris from a server answering every call with the body (null: Atlantis from the
     * stand-in, or from nowhere once it is stopped): the data source ends with an error it logs as
     * an expected fetch failure.
     */
    private void assertFetchFails(final String body) throws Exception {
        HttpServer answering = null;
        if (body != null) {
            // Port 0 binds a free loopback port; the property below uses the port actually bound.
            answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            answering.createContext("/", exchange -> {
                byte[] bytes = body.getBytes("UTF-8");
                // HttpServer needs -1 to send no body, because length 0 would mean a body of
                // unknown length; any other body is sent with its exact byte count.
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            answering.start();
            // Overrides the URL that serve set; the next serve call sets it again.
            System.setProperty("com.ixredex.weather.url", "http://127.0.0.1:" + answering.getAddress().getPort());
        }
        // Clears earlier logs so that fetchFailureLogged sees only this fetch.
        ShadowLog.clear();
        Fae fae = app.getDataProvider().createWeatherConnector(body != null ? PARIS : new Location("9", "Atlantis", null, "XX", "0", "0")).fetch();
        if (answering != null) {
            // stop(0) closes the server without waiting for open exchanges.
            answering.stop(0);
        }
        assertTrue(fae.hasError());
        assertTrue(fetchFailureLogged());
    }

    /** Whether a data source has logged a failed fetch as expected; none may log one as unexpected. */
    private static boolean fetchFailureLogged() {
        boolean expected = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            // Any error entry from AbstractDataSource fails the test at once, while a debug entry
            // from getFae counts as the expected failure.
            assertFalse(item.msg, item.msg.startsWith("E: com.ixredex.base.connector.AbstractDataSource."));
            expected |= item.msg.startsWith("D: com.ixredex.base.connector.AbstractDataSource.getFae() ");
        }
        return expected;
    }

    /** The condition icons of the Summary tab's day headers. */
    private List<String> headerIcons(int id) {
        List<String> result = new ArrayList<String>();
        for (RemoteViews row : Device.listRows(id, WidgetTab.SUMMARY)) {
            // Each row is inflated into a new FrameLayout parent to find its icon; a row without
            // one adds null, so positions stay aligned with the rows.
            View icon = row.apply(app, new FrameLayout(app)).findViewById(R.id.list_header_weather_condition);
            result.add(icon == null ? null : images(icon).get(0));
        }
        return result;
    }

    /** The resource names of the drawables of the visible image views under a view, in layout order. */
    private List<String> images(View view) {
        List<String> result = new ArrayList<String>();
        // A view that is not visible is skipped with all its children, which is how a hidden top
        // bar yields an empty list.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                // The shadow drawable keeps the resource id it was created from; its entry name is
                // what the tests compare.
                result.add(app.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()));
            }
            // Recurses depth first over children in index order, so names come out in layout
            // order.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(images(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    /** A weather cache file of the given age, laid out as the cached source writes it. */
    private static void writeCache(CacheStorage storage, int minutesOld, List<AbstractEvent> events) throws Exception {
        Output output = new Output(storage.openOutput("W"));
        // A timestamp backdated by minutesOld (14 gives now minus 840000 ms), then the event list,
        // then an empty second list.
        output.writeLong(System.currentTimeMillis() - minutesOld * 60000L);
        CollectionSerializer.writeList(events, new Serializer(), output);
        CollectionSerializer.writeList(new ArrayList<Object>(), new Serializer(), output);
        output.close();
    }

    /** The device's geocoder, knowing the locality of any point as Westminster. */
    @Implements(Geocoder.class)
    public static class NamingGeocoder {

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Any coordinates give one UK address with the locality Westminster.
            Address address = new Address(Locale.UK);
            address.setLocality("Westminster");
            return Collections.singletonList(address);
        }
    }
}
