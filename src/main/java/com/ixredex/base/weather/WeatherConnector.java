/*
 * Data source that fetches a forecast through a ForecastFetcher. The query comes from the manual
 * location when one is set, otherwise from the application's last tracked device location.
 * canRequest builds a query only to check that one is possible, and fetchRemote builds it again
 * before fetching, so the location can change between the two calls.
 */
package com.ixredex.base.weather;


import com.ixredex.base.AgendaApplication;
import com.ixredex.base.connector.AbstractDataSource;
import com.ixredex.base.weather.forecast.ForecastFetcher;
import com.ixredex.base.model.fae.Fae;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.common.location.Location;

public class WeatherConnector extends AbstractDataSource {

    private static final Logger log = Logs.getLogger(WeatherConnector.class);
    private final ForecastFetcher forecastFetcher;
    private Location manualLocation;

    public WeatherConnector(AgendaApplication context, ForecastFetcher forecastFetcher, Location manualLocation) {
        super(context);
        this.forecastFetcher = forecastFetcher;
        this.manualLocation = manualLocation;
    }

    @Override
    protected boolean canRequest() {
        try {
            // The built query is discarded; only whether it is null matters here.
            return super.canRequest() && buildQuery() != null;
        } catch (IllegalStateException e) {
            // location tracking has not started: no last known location
            return false;
        }
    }

    @Override
    protected Fae fetchRemote() throws Exception {
        WeatherQuery query = buildQuery();
        // Covers the location becoming unavailable after canRequest succeeded.
        if (query == null) {
            throw new IllegalStateException("null query");
        }
        return forecastFetcher.fetch(query);
    }

    private WeatherQuery buildQuery() {
        WeatherQuery query = null;
        log.debug("createWeatherQuery() manualWeatherLocation: {}", manualLocation);
        if (manualLocation == null) {
            // This may be null, and buildQueryFromLocation then returns a null query.
            android.location.Location lastKnownLocation = context.getLocationProviderManager().getLocationTracker().getLastLocation();
            log.debug("createWeatherQuery() lastKnownLocation: {}", lastKnownLocation);
            query = buildQueryFromLocation(lastKnownLocation);
        } else {
            // A manual location becomes a name query of the form "area,country", e.g. "Paris,FR".
            query = new WeatherQuery(manualLocation.getArea()+","+manualLocation.getCountry());
        }
        return query;
    }

    // coordinates are rounded to two decimals
    private WeatherQuery buildQueryFromLocation(android.location.Location location) {
        WeatherQuery query = null;
        if (location != null) {
            // Math.round to hundredths, e.g. 48.85661 gives 4885.661, rounded 4886, so 48.86;
            // halves round up, so -0.125 gives -12.5, rounded -12, so -0.12.
            double truncLatitude = (double) Math.round(location.getLatitude() * 100) / 100;
            double truncLongitude = (double) Math.round(location.getLongitude() * 100) / 100;
            query = new WeatherQuery(truncLatitude, truncLongitude);
        }
        return query;
    }

    @Override
    public String toString() {
        // The identity hash tells instances apart in logs.
        return "WeatherConnector_"+System.identityHashCode(this);
    }
}
