/*
 * Value object for one weather report with condition, temperatures, pressure, visibility and a
 * location display name. It can be written and read through the project's Serializer streams as
 * well as Java serialization. write and read handle the fields in one fixed order, and the
 * protected no-argument constructor lets read fill a blank instance.
 */
package com.ixredex.base.weather;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.common.marshal.CustomSerializable;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;

import java.io.Serializable;

public class WeatherInfo implements CustomSerializable, Serializable {

    private static final Logger log = Logs.getLogger(WeatherInfo.class);

    /**
     * Integer.MIN_VALUE marks every missing number, so callers must test for it rather than for 0,
     * which is a real temperature.
     */
    public static final WeatherInfo EMPTY = new WeatherInfo(WeatherCondition.UNKNOWN, Integer.MIN_VALUE, Integer.MIN_VALUE,
        Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, null);

    private WeatherCondition condition;
    private int minTemperature;
    private int maxTemperature;
    private int currentTemperature;
    private int pressure;
    private int visibility;

    /**
     * The display name of the location.
     */
    private String locationDisplayName;

    public WeatherInfo(WeatherCondition condition, int minTemperature, int maxTemperature,
        int currentTemperature, int pressure, int visibility, String locationDisplayName) {
        this.condition = condition;
        this.minTemperature = minTemperature;
        this.maxTemperature = maxTemperature;
        this.currentTemperature = currentTemperature;
        this.pressure = pressure;
        this.visibility = visibility;
        this.locationDisplayName = locationDisplayName;
        // Logs each construction, including EMPTY when the class loads.
        log.debug("<init> {}", locationDisplayName);
    }

    // for serialization
    protected WeatherInfo() {
    }

    @Override
    public void write(Serializer serializer, Output output) throws SerializationException {
        // Field order here must match read exactly; the condition is written by its enum constant
        // name.
        output.writeString(condition.toString());
        output.writeInt(minTemperature);
        output.writeInt(maxTemperature);
        output.writeInt(currentTemperature);
        output.writeInt(pressure);
        output.writeInt(visibility);
        // locationDisplayName can be null, as in EMPTY.
        output.writeString(locationDisplayName);
    }

    @Override
    public void read(Serializer serializer, Input input) throws SerializationException {
        // valueOf throws IllegalArgumentException for a name that is no longer a WeatherCondition
        // constant.
        condition = WeatherCondition.valueOf(input.readString());
        minTemperature = input.readInt();
        maxTemperature = input.readInt();
        currentTemperature = input.readInt();
        pressure = input.readInt();
        visibility = input.readInt();
        locationDisplayName = input.readString();
    }

    public WeatherCondition getCondition() {
        return condition;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("condition=[").append(condition).append("], ");
        sb.append("minTemperature=").append(minTemperature).append(", ");
        sb.append("maxTemperature=").append(maxTemperature).append(",");
        sb.append("currentTemperature=").append(currentTemperature).append(", ");
        sb.append("pressure=").append(pressure).append(", ");
        sb.append("visibility=").append(visibility).append(",");
        sb.append("locationDisplayName=").append(locationDisplayName);
        return sb.toString();
    }
}
