/*
 * Leaves the status and provider callbacks of LocationListener with empty bodies, so a subclass
 * only implements onLocationChanged and these three do nothing on any input.
 */
package com.ixredex.base.location;

import android.location.LocationListener;
import android.os.Bundle;

/**
 * A LocationListener that ignores everything but the location changes its subclass handles.
 */
abstract class LocationListenerAdapter implements LocationListener {

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
