/*
 * Pairs a date with a WeatherInfo as an AbstractEvent of type WEATHER. Unlike the facts, which
 * write strings and ints directly, it hands the WeatherInfo to the Serializer's writeObject and
 * readObject. That object comes after AbstractEvent's own fields.
 */
package com.ixredex.base.model.fae;

import com.ixredex.base.weather.WeatherInfo;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;
import com.ixredex.model.CalendarDate;

/**
 * The forecast for one day. Its type is always WEATHER.
 */
public class WeatherEvent extends AbstractEvent {

    private WeatherInfo weather;

    /** for serialization */
    protected WeatherEvent() {

    }

    public WeatherEvent(final CalendarDate date, final WeatherInfo weather) {
        super(EventType.WEATHER, date);

        this.weather = weather;

    }

    @Override
    public void read(final Serializer serializer, final Input reader) throws SerializationException {
        super.read(serializer, reader);

        // Read back as WeatherInfo.class, matching the object that write stores after the parent's
        // fields.
        weather = serializer.readObject(reader, WeatherInfo.class);
    }

    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {
        super.write(serializer, writer);

        serializer.writeObject(writer, weather);

    }

    public WeatherInfo getWeather() {
        return weather;
    }

    @Override
    public String toString() {
        // The brackets set off the nested WeatherInfo text from this event's own fields.
        return super.toString() + ", weather=[" + weather + "]";
    }

}
