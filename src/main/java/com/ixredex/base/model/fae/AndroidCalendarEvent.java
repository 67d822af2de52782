/*
 * Calendar event that also carries an event id and its start and end in milliseconds. These travel
 * as three longs after the fields that CalendarEvent and AbstractEvent write.
 */
package com.ixredex.base.model.fae;

import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.Serializer;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.model.CalendarDate;

public class AndroidCalendarEvent extends CalendarEvent {

    /**
     * Set by the full constructor or by read, and only returned by the getters.
     */
    private long eventId, startMillis, endMillis;

    /**
     * Used for serialization. The fields stay 0 until read fills them.
     */
    protected AndroidCalendarEvent() {

    }

    public AndroidCalendarEvent(final String sourceIdOfCalender, final CalendarDate beginTime, final CalendarDate endTime,
            final String title, final String location, final boolean allDay, final boolean hasAlarm,
            final boolean recurring, final long eventId, final long startMillis, final long endMillis) {
        // The CalendarEvent constructor fixes the type to CALENDAR, so no type is passed here.
        super(sourceIdOfCalender, beginTime, endTime, title, location, allDay, hasAlarm, recurring);

        this.eventId = eventId;
        this.startMillis = startMillis;
        this.endMillis = endMillis;

    }

    @Override
    public void read(final Serializer serializer, final Input reader) throws SerializationException {
        // The superclass chain reads the type, begin time and calendar fields first, which leaves
        // the stream positioned at the three longs.
        super.read(serializer, reader);

        // Order is eventId, startMillis, endMillis, as in write. All three have the same type,
        // so a swapped order would go unnoticed on read.
        eventId = reader.readLong();
        startMillis = reader.readLong();
        endMillis = reader.readLong();

    }

    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {
        // Written before the longs so that the layout matches read.
        super.write(serializer, writer);

        writer.writeLong(eventId);
        writer.writeLong(startMillis);
        writer.writeLong(endMillis);

    }

    public long getEventId() {

        return eventId;
    }

    public long getStartMillis() {

        return startMillis;
    }

    public long getEndMillis() {

        return endMillis;
    }

}
