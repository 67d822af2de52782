/*
 * Condition kinds for WeatherInfo; UNKNOWN marks WeatherInfo.EMPTY, and constant names are
 * serialized, so renaming one breaks stored data.
 */
package com.ixredex.base.weather;

public enum WeatherCondition {

    UNKNOWN,

    SUNNY,
    PARTLY_CLOUDY,
    CLOUDY,
    RAIN,
    CLOUDY_RAIN,
    THUNDERSTORM,
    THUNDERSTORM_RAIN,
    THUNDERSTORM_SNOW,
    DRIZZLE,
    CLOUDY_DRIZZLE,
    MIST,
    SLEET,
    CLOUDY_SLEET,
    SNOW,
    CLOUDY_SNOW,
    LIGHT_SNOW,
    CLOUDY_LIGHT_SNOW,
    FOG,

    ;
}
