/*
 * Builds a WeatherConnector with its own OpenWeatherForecastFetcher made from the application
 * context on each create call; a null location makes the connector use the tracked device
 * location.
 */
package com.ixredex.base.weather;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.weather.api.OpenWeatherForecastFetcher;
import com.ixredex.common.location.Location;

public class WeatherConnectorFactory {

    private final AgendaApplication application;

    public WeatherConnectorFactory(AgendaApplication application) {
        this.application = application;
    }

    public WeatherConnector create(Location manualWeatherLocation) {
        OpenWeatherForecastFetcher fetcher = new OpenWeatherForecastFetcher(application.getApplicationContext());
        return new WeatherConnector(application, fetcher, manualWeatherLocation);
    }
}
