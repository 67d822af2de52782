/*
 * Extends CalendarEvent with one string id, supplied separately from sourceId. read and write
 * delegate to CalendarEvent before handling the id, so any further field would have to follow the
 * id on both sides.
 */
package com.ixredex.base.model.fae;

import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;
import com.ixredex.model.CalendarDate;

/**
 * A calendar event from Facebook. It has no alarm and no recurrence, and the Facebook event id is
 * appended after everything CalendarEvent serializes.
 */
public class FacebookCalendarEvent extends CalendarEvent {

    private String id;

    /** for serialization */
    protected FacebookCalendarEvent() {

    }

    public FacebookCalendarEvent(final String sourceId, final CalendarDate beginTime, final CalendarDate endTime,
            final String title, final String location, final boolean allDay, final String id) {
        // Title, location and allDay pass through unchanged; only the two trailing flags are
        // fixed.
        super(sourceId, beginTime, endTime, title, location, allDay, false, false);

        this.id = id;

    }

    @Override
    public void read(final Serializer serializer, final Input reader) throws SerializationException {
        super.read(serializer, reader);

        id = reader.readString();
    }

    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {
        super.write(serializer, writer);

        writer.writeString(id);

    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Appends the id to CalendarEvent's text, separated by a comma as the other toString
        // methods are.
        return super.toString() + ", id=" + id;
    }

}
