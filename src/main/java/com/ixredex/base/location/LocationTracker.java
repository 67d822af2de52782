/*
 * Collects location updates from the passive and network providers into one last-known value. The
 * constructor registers a listener for each of these providers that is enabled at that moment.
 * Every update overwrites lastLocation. Until an update arrives, getLastLocation falls back to the
 * system's stored last known locations. stop unregisters both listeners but keeps the last
 * location.
 */
package com.ixredex.base.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

import java.util.List;

/**
 * Passively reads frequently updated {@link Location} information of the {@link LocationProvider}
 * ({@link LocationManager#PASSIVE_PROVIDER} or {@link LocationManager#NETWORK_PROVIDER}
 * supported by the Device at the time of creation of an instance.
 */
public class LocationTracker {

    private static final Logger log = Logs.getLogger(LocationTracker.class);

    private final LocationManager locationManager;
    /**
     * Stays null for a provider that was disabled at construction, and stop skips it.
     */
    private volatile LocationListener passiveListener;
    private volatile LocationListener networkListener;
    /**
     * Holds whichever update arrived last from either provider, with no comparison of accuracy or
     * time.
     */
    private volatile Location lastLocation;

    public LocationTracker(Context ctx) {

        log.info("<init>");
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        registerListeners();
    }

    private void registerListeners() {

        log.debug("registerLocationListener() registering location providers");

        // regular update, 5 minutes
        if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            log.debug("registerLocationListener() registering {} provider", LocationManager.PASSIVE_PROVIDER);
            passiveListener = new ProviderLocationListener(LocationManager.PASSIVE_PROVIDER);
            // The 200 is the minimum distance in metres between updates, alongside the 300000 ms
            // minimum interval.
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 5 * 60 * 1000, 200, passiveListener);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            log.debug("registerLocationListener() registering {} provider", LocationManager.NETWORK_PROVIDER);
            networkListener = new ProviderLocationListener(LocationManager.NETWORK_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5 * 60 * 1000, 200, networkListener);
        }
        // With neither listener registered, lastLocation never changes, so every getLastLocation
        // call goes to the fallback lookup.
        if (passiveListener == null && networkListener == null) {
            log.warn("registerLocationListener() none of location providers are enabled!");
        }
    }

    /**
     * Nothing registers the listeners again, so a stopped instance serves only the stored location
     * or the fallback.
     */
    public synchronized void stop() {

        log.info("destroy() ");
        if (passiveListener != null) {
            locationManager.removeUpdates(passiveListener);
        }
        if (networkListener != null) {
            locationManager.removeUpdates(networkListener);
        }
    }

    private class ProviderLocationListener extends LocationListenerAdapter {

        private final String provider;

        public ProviderLocationListener(String provider) {
            this.provider = provider;
        }

        @Override
        public void onLocationChanged(Location location) {
            // The provider name is used only for logging; both listeners feed the same field.
            log.debug("onLocationChanged() from {}", provider);
            updateLocation(location);
        }
    }

    private synchronized void updateLocation(Location location) {

        log.debug("processLocationChange() {}", location);
        this.lastLocation = location;
    }

    public synchronized Location getLastLocation() {
        // A received update takes priority. The fallback result is not stored, so the fallback
        // runs again on every call until an update arrives.
        return this.lastLocation != null ? this.lastLocation : findDefaultLastKnownLocation();
    }

    private Location findDefaultLastKnownLocation() {

        // getProviders(false) lists every provider, enabled or not. The first one in list order
        // with a non-null last known location wins; if none has one, the method returns null.
        List<String> providers = locationManager.getProviders(false);
        if (providers.isEmpty()) {
            log.warn("getDefaultLastKnownLocation() no location providers available");
        } else {
            for (String provider : providers) {
                Location lastLocation = locationManager.getLastKnownLocation(provider);
                if (lastLocation != null) {
                    log.debug("getDefaultLastKnownLocation [{}] by '{}'", lastLocation, provider);
                    return lastLocation;
                }
                log.debug("getDefaultLastKnownLocation() nothing by '{}'", provider);
            }
        }
        return null;
    }
}
