/*
 * Adds a calendar id and an int color to the CALENDAR_COLOR fact type. The stored form is the
 * parent's type name, then the id string, then the color int. read and write both call super
 * first, so the type comes before these two fields.
 */
package com.ixredex.base.model.fae;

import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;

/**
 * The color of one calendar, keyed by the calendar id as text.
 */
public class CalendarColorFact extends AbstractFact {

    private String calendarId;
    private int color;

    /** for serialization */
    protected CalendarColorFact() {

    }

    public CalendarColorFact(final String calendarId, final int color) {
        // The type is fixed here, so a calendar color fact can't be built with any other FactType.
        super(FactType.CALENDAR_COLOR);

        this.calendarId = calendarId;
        this.color = color;

    }

    @Override
    public void read(final Serializer serializer, final Input reader) throws SerializationException {
        super.read(serializer, reader);

        // Read in the order write emits them: the id, then the color.
        calendarId = reader.readString();
        color = reader.readInt();
    }

    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {
        super.write(serializer, writer);

        writer.writeString(calendarId);
        writer.writeInt(color);

    }

    public String getCalendarId() {
        return calendarId;
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return super.toString() + ", calendarId=" + calendarId + ", color=" + color;
    }

}
