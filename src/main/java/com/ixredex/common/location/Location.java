/*
 * Place record of six strings fixed at construction, any of which may be null. Two Locations are
 * equal only when they have the same class and every field matches exactly, and hashCode is built
 * from the same fields so it agrees with equals. toString lists every field for logging.
 */
package com.ixredex.common.location;

/**
 * Immutable value type. Latitude and longitude stay strings, so "1.0" and "1.00" count as
 * different locations.
 */
public class Location {
    /**
     * Any field may be null; equals, hashCode and toString all accept that.
     */
    private final String country;
    private final String region;
    private final String area;
    private final String areaId;
    private final String latitude;
    private final String longitude;

    /**
     * Parameter order differs from field order. It starts with areaId and matches the field order
     * LocationCodec encodes and decodes.
     */
    public Location(String areaId, String area, String region, String country, String latitude, String longitude) {
        // All six parameters are String, so swapping two arguments still compiles and silently
        // fills the wrong fields.
        this.country = country;
        this.region = region;
        this.area = area;
        this.areaId = areaId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }


    public String getArea() {
        return area;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so a subclass instance is never equal to a Location.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // The cast cannot fail, since the classes were found equal just above.
        Location other = (Location) o;

        // Each field is compared null-safely: two nulls match, and null against a value does not.
        if (area != null ? !area.equals(other.area) : other.area != null) {
            return false;
        }
        if (areaId != null ? !areaId.equals(other.areaId) : other.areaId != null) {
            return false;
        }
        if (country != null ? !country.equals(other.country) : other.country != null) {
            return false;
        }
        if (latitude != null ? !latitude.equals(other.latitude) : other.latitude != null) {
            return false;
        }
        if (longitude != null ? !longitude.equals(other.longitude) : other.longitude != null) {
            return false;
        }
        if (region != null ? !region.equals(other.region) : other.region != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal objects hash equally.
        int result = country != null ? country.hashCode() : 0;
        // Example: with only country set, the result is country.hashCode() times 31 to the fifth
        // power, since each later null field adds 0 after the multiply.
        result = 31 * result + (region != null ? region.hashCode() : 0);
        result = 31 * result + (area != null ? area.hashCode() : 0);
        result = 31 * result + (areaId != null ? areaId.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' in quotes, so it looks the same as the string "null".
        return getClass().getSimpleName() + "{" +
                "country='" + country + '\'' +
                ", region='" + region + '\'' +
                ", area='" + area + '\'' +
                ", areaId='" + areaId + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
