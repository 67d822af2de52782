/*
 * Gives one entry point for creating Facebook, weather and Android data sources: the constructor
 * builds one factory of each kind from the app, and each create method hands its argument to the
 * matching factory and returns the result.
 */
package com.ixredex.base.connector;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.connector.android.AndroidConnector;
import com.ixredex.base.connector.android.AndroidConnectorFactory;
import com.ixredex.base.facebook.FacebookEventSource;
import com.ixredex.base.facebook.FacebookEventSourceFactory;
import com.ixredex.base.weather.WeatherConnector;
import com.ixredex.base.weather.WeatherConnectorFactory;
import com.ixredex.common.location.Location;

/**
 * Creates data sources.
 */
public class DataProvider {

    private final WeatherConnectorFactory weatherConnectorFactory;
    private final AndroidConnectorFactory androidConnectorFactory;
    private final FacebookEventSourceFactory facebookSourceFactory;

    /**
     * The factories are built once here and reused by every create call.
     */
    public DataProvider(AgendaApplication app) {
        this.androidConnectorFactory = new AndroidConnectorFactory(app);
        this.weatherConnectorFactory = new WeatherConnectorFactory(app);
        this.facebookSourceFactory = new FacebookEventSourceFactory(app);
    }

    public FacebookEventSource createFacebookSource() {
        // The Facebook source needs no argument, while weather connectors are made per location
        // and Android connectors per selection.
        return facebookSourceFactory.createSource();
    }

    public WeatherConnector createWeatherConnector(Location location) {
        return weatherConnectorFactory.create(location);
    }

    public AndroidConnector createAndroidConnector(AndroidConnector.Selection selection) {
        return androidConnectorFactory.create(selection);
    }

}
