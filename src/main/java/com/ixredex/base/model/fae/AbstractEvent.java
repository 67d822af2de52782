/*
 * Holds the type and begin time that every event shares, and writes them first in the stream. Each
 * subclass's read and write call super first and then append their own fields, so the byte layout
 * is always this class's data followed by each subclass level in turn.
 */
package com.ixredex.base.model.fae;

import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.Serializer;
import com.ixredex.common.marshal.CustomSerializable;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.model.CalendarDate;

import java.io.Serializable;

/**
 * Base of all agenda events. Subclasses append their fields after this class's data, and read
 * and write must keep the same order at every level.
 */
public abstract class AbstractEvent implements CustomSerializable, Serializable {

    private CalendarDate beginTime;
    private EventType type;

    /** for serialization */
    protected AbstractEvent() {

    }

    public AbstractEvent(final EventType type, final CalendarDate beginTime) {

        this.beginTime = beginTime;
        this.type = type;

    }

    public CalendarDate getBeginTime() {

        return beginTime;
    }

    @Override
    public void read(final Serializer serializer, final Input reader) throws SerializationException {

        // The type is stored as text and mapped back to an EventType constant; valueOf throws
        // IllegalArgumentException for a name that is not a constant.
        type = EventType.valueOf(reader.readString());
        beginTime = serializer.readObject(reader, CalendarDate.class);
    }

    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {

        // read passes this string to valueOf, so it has to match the constant's name; a null type
        // throws NullPointerException here.
        writer.writeString(type.toString());
        serializer.writeObject(writer, beginTime);

    }

    public EventType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "type=" + type + ", beginTime=[" + beginTime + "]";
    }

}
