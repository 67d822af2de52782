package com.ixredex.base.connector;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.connector.android.AndroidConnector;
import com.ixredex.base.connector.android.AndroidConnectorFactory;
import com.ixredex.base.facebook.FacebookEventSource;
import com.ixredex.base.facebook.FacebookEventSourceFactory;
import com.ixredex.base.weather.WeatherConnector;
import com.ixredex.base.weather.WeatherConnectorFactory;
import com.ixredex.common.location.Location2;

/**
 * Creates data sources.
 */
public class DataProvider {

    /**
     * serverSource builds weather connectors, remoteSource builds Android connectors and
     * cacheSource builds Facebook event sources.
     */
    private final WeatherConnectorFactory serverSource;
    private final AndroidConnectorFactory remoteSource;
    private final FacebookEventSourceFactory cacheSource;

    public DataProvider(AgendaApplication app) {
        this.remoteSource = new AndroidConnectorFactory(app);
        this.serverSource = new WeatherConnectorFactory(app);
        this.cacheSource = new FacebookEventSourceFactory(app);
    }

    public FacebookEventSource getCacheSource() {
        return cacheSource.createSource();
    }

    /**
     * Creates a connector for the given location on each call.
     */
    public WeatherConnector createServerSource(Location2 location) {
        return serverSource.create(location);
    }

    public AndroidConnector createRemoteSource(AndroidConnector.Selection selection) {
        return remoteSource.create(selection);
    }

}
