package com.ixredex.base.model;

import com.ixredex.common.io.serialization.DataReader;
import com.ixredex.common.io.serialization.DataWriter;
import com.ixredex.common.io.serialization.ObjectSerializer;
import com.ixredex.common.io.serialization.SerializationException;
import com.ixredex.common.time.EventTime;

/**
 * An event from a calendar source. Its type is always CALENDAR, and it is serialized after
 * AbstractEvent's type and begin time.
 */
public class CalendarEvent extends AbstractEvent {

    private EventTime endTime;
    private boolean allDay, hasAlarm, recurring;
    private String sourceId, title, location;

    /**
     * for Serialization
     */
    protected CalendarEvent() {

    }

    public CalendarEvent(final String sourceId, final EventTime beginTime, final EventTime endTime, final String title,
            final String location, final boolean allDay, final boolean hasAlarm, final boolean recurring) {
        super(EventType.CALENDAR, beginTime);

        this.sourceId = sourceId;
        this.endTime = endTime;
        this.title = title;
        this.location = location;
        this.allDay = allDay;
        this.hasAlarm = hasAlarm;
        this.recurring = recurring;

    }

    @Override
    public void readFrom(final ObjectSerializer serializer, final DataReader reader) throws SerializationException {
        super.readFrom(serializer, reader);

        // Read order must mirror writeTo exactly: source id, end time, title, then allDay,
        // hasAlarm and recurring. Swapping two of the booleans would silently exchange their
        // values instead of failing.
        sourceId = reader.readString();
        endTime = serializer.read(reader, EventTime.class);
        title = reader.readString();
        allDay = reader.readBoolean();
        hasAlarm = reader.readBoolean();
        recurring = reader.readBoolean();
    }

    @Override
    public void writeTo(final ObjectSerializer serializer, final DataWriter writer) throws SerializationException {
        super.writeTo(serializer, writer);

        // Any new field must be written here and read in readFrom at the same position.
        writer.writeString(sourceId);
        serializer.write(writer, endTime);
        writer.writeString(title);
        writer.writeBoolean(allDay);
        writer.writeBoolean(hasAlarm);
        writer.writeBoolean(recurring);

    }

    public String getTitle() {

        return title;
    }

    public String getLocation() {

        return location;
    }

    public boolean hasAlarm() {

        return hasAlarm;
    }

    public boolean isAllDay() {

        return allDay;
    }

    public boolean isRecurring() {

        return recurring;
    }

    public EventTime getEndTime() {

        return endTime;
    }

    public String getSourceId() {
        return sourceId;
    }

    @Override
    public String toString() {
        return super.toString() + ", sourceId=" + sourceId + ", endTime=[" + endTime + "], title=" + title
                + ", allDay=" + allDay + ", hasAlarm=" + hasAlarm + ", recurring=" + recurring;
    }

}
