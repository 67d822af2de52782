package com.ixredex.base.model.fae;

import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.Serializer;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.model.CalendarDate;

/**
 * An event from a calendar source. Its type is always CALENDAR, and it is serialized after
 * AbstractEvent's type and begin time.
 */
public class CalendarEvent extends AbstractEvent {

    private CalendarDate endTime;
    private boolean allDay, hasAlarm, recurring;
    private String sourceId, title, location;

    /**
     * for Serialization
     */
    protected CalendarEvent() {

    }

    public CalendarEvent(final String sourceId, final CalendarDate beginTime, final CalendarDate endTime, final String title,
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
    public void read(final Serializer serializer, final Input reader) throws SerializationException {
        super.read(serializer, reader);

        // Read order must mirror write exactly: source id, end time, title, location, then
        // allDay, hasAlarm and recurring. Swapping two of the booleans would silently exchange
        // their values instead of failing.
        sourceId = reader.readString();
        endTime = serializer.readObject(reader, CalendarDate.class);
        title = reader.readString();
        location = reader.readString();
        allDay = reader.readBoolean();
        hasAlarm = reader.readBoolean();
        recurring = reader.readBoolean();
    }

    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {
        super.write(serializer, writer);

        // Any new field must be written here and read in read at the same position.
        writer.writeString(sourceId);
        serializer.writeObject(writer, endTime);
        writer.writeString(title);
        writer.writeString(location);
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

    public CalendarDate getEndTime() {

        return endTime;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * No source marks a calendar event as flagged, so this is always false.
     */
    public boolean isFlagged() {
        return false;
    }

    @Override
    public String toString() {
        return super.toString() + ", sourceId=" + sourceId + ", endTime=[" + endTime + "], title=" + title
                + ", allDay=" + allDay + ", hasAlarm=" + hasAlarm + ", recurring=" + recurring;
    }

}
