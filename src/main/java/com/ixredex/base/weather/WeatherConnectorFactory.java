package com.ixredex.base.weather;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.weather.api.OpenWeatherForecastFetcher;
import com.ixredex.common.location.Location;

public class WeatherConnectorFactory {

    private final AgendaApplication appContainer;

    public WeatherConnectorFactory(AgendaApplication appContainer) {
        this.appContainer = appContainer;
    }

    /**
     * Each call builds a new fetcher and connector. A null manual location makes the connector use
     * the device location.
     */
    public WeatherConnector create(Location manualWeatherLocation) {
        OpenWeatherForecastFetcher fetcher = new OpenWeatherForecastFetcher(appContainer.getApplicationContext());
        return new WeatherConnector(appContainer, fetcher, manualWeatherLocation);
    }
}
