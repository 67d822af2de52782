/*
 * Carries the CURRENT_WEATHER fact: a description, an int temperature and a WeatherCondition. The
 * stored form is AbstractFact's type name, then the description, the temperature and the
 * condition. read consumes them in that same order after super.read.
 */
package com.ixredex.base.model.fae;

import com.ixredex.base.weather.WeatherCondition;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;

/**
 * The weather now. The description is the name of the place the weather is for.
 */
public class CurrentWeatherFact extends AbstractFact {

    private String description;
    /**
     * Stored and returned as given; nothing here converts the value or checks its range.
     */
    private int temperature;
    private WeatherCondition condition;

    /** for serialization */
    protected CurrentWeatherFact() {

    }

    public CurrentWeatherFact(final String description, final int temperature, final WeatherCondition condition) {
        super(FactType.CURRENT_WEATHER);

        this.description = description;
        this.temperature = temperature;
        this.condition = condition;

    }

    @Override
    public void read(final Serializer serializer, final Input reader) throws SerializationException {
        super.read(serializer, reader);

        description = reader.readString();
        temperature = reader.readInt();
        // Stored by constant name, as WeatherInfo does.
        condition = WeatherCondition.valueOf(reader.readString());
    }

    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {
        super.write(serializer, writer);

        writer.writeString(description);
        writer.writeInt(temperature);
        // condition must be non-null, since toString is called on it; read's valueOf needs exactly
        // the constant name written here.
        writer.writeString(condition.toString());

    }

    public String getDescription() {
        return description;
    }

    public int getTemperature() {
        return temperature;
    }

    public WeatherCondition getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return super.toString() + ", description=" + description + ", temperature=" + temperature
                + ", condition=" + condition;
    }

}
