/*
 * Turns a latitude and longitude into a locality name with Android's Geocoder in the default
 * locale, returning null whenever no name is found.
 */
package com.ixredex.base.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeocoder {

    private static final Logger log = Logs.getLogger(ReverseGeocoder.class);
    private Geocoder geocoder;

    public ReverseGeocoder(Context context) {
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    public String lookupLocality(double latitude, double longitude) {
        String result = null;
        try {
            // At most one address is requested.
            List<Address> addresses = geocoder.getFromLocation(latitude,longitude,1);
            if (addresses != null && !addresses.isEmpty()) {
                // getLocality can itself be null, which then becomes the result.
                result = addresses.iterator().next().getLocality();
                log.debug("Geocoder returned [{}] for lat=[{}];lon=[{}]",result,latitude,longitude);
            } else {
                log.debug("Geocoder returned null or empty address list for lat=[{}];lon=[{}]",latitude,longitude);
            }
        } catch (IOException e) {
            // The exception is logged and swallowed, so the caller gets null just as with no
            // match.
            log.warn("Geocoder threw IOException for lat=[{}];lon=[{}]",latitude,longitude);
        }
        return result;
    }
}
