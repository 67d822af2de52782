package com.ixredex.base.model.android;

import com.ixredex.common.io.serialization.DataReader;
import com.ixredex.common.io.serialization.DataWriter;
import com.ixredex.common.io.serialization.ObjectSerializer;
import com.ixredex.common.io.serialization.SerializationException;
import com.ixredex.common.time.EventTime;
import com.ixredex.base.model.CalendarEvent;

/**
 * A calendar event with three longs appended after everything CalendarEvent serializes.
 */
public class AndroidCalendarEvent extends CalendarEvent {

    private long eventId, startMillis, endMillis;

    /**
     * Used for serialization. The fields stay 0 until readFrom fills them.
     */
    protected AndroidCalendarEvent() {

    }

    public AndroidCalendarEvent(final String sourceIdOfCalender, final EventTime beginTime, final EventTime endTime,
            final String title, final String location, final boolean allDay, final boolean hasAlarm,
            final boolean recurring, final long eventId, final long startMillis, final long endMillis) {
        super(sourceIdOfCalender, beginTime, endTime, title, location, allDay, hasAlarm, recurring);

        this.eventId = eventId;
        this.startMillis = startMillis;
        this.endMillis = endMillis;

    }

    @Override
    public void readFrom(final ObjectSerializer serializer, final DataReader reader) throws SerializationException {
        super.readFrom(serializer, reader);

        // Order is eventId, startMillis, endMillis, as in writeTo. All three have the same type,
        // so a swapped order would go unnoticed on read.
        eventId = reader.readLong();
        startMillis = reader.readLong();
        endMillis = reader.readLong();

    }

    @Override
    public void writeTo(final ObjectSerializer serializer, final DataWriter writer) throws SerializationException {
        super.writeTo(serializer, writer);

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
