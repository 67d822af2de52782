/*
 * Holds either a place name or a coordinate pair for a forecast request; the unused form is left
 * NaN or null, and hasCoordinates tells a fetcher which form to use.
 */
package com.ixredex.base.weather;

/**
 * may contain the coordinates or the location name
 */
public class WeatherQuery {

    private final double latitude;
    private final double longitude;
    private final String name;

    /**
     * Package-private constructors, so only code in this package, such as WeatherConnector, builds
     * queries.
     */
    WeatherQuery(String name) {
        this.name = name;
        // NaN marks missing coordinates.
        this.latitude = Double.NaN;
        this.longitude = Double.NaN;
    }

    WeatherQuery(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = null;
    }

    public boolean hasCoordinates() {
        // isNaN is needed because NaN never equals itself, so a plain comparison with Double.NaN
        // would always fail.
        return !Double.isNaN(latitude) && !Double.isNaN(longitude);
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("locationName=[").append(name).append("], ");
        sb.append("latitude=").append(latitude).append(", ");
        sb.append("longitude=").append(longitude);
        return sb.toString();
    }
}
