package com.ixredex.base.model;

import com.ixredex.common.io.serialization.DataReader;
import com.ixredex.common.io.serialization.DataWriter;
import com.ixredex.common.io.serialization.ObjectSerializer;
import com.ixredex.common.io.serialization.Persistable;
import com.ixredex.common.io.serialization.SerializationException;
import com.ixredex.common.time.EventTime;

import java.io.Serializable;

/**
 * Base of all agenda events. Subclasses append their fields after this class's data, and readFrom
 * and writeTo must keep the same order at every level.
 */
public abstract class AbstractEvent implements Persistable, Serializable {

    private EventTime beginTime;
    private EventType type;

    /** for serialization */
    protected AbstractEvent() {

    }

    public AbstractEvent(final EventType type, final EventTime beginTime) {

        this.beginTime = beginTime;
        this.type = type;

    }

    public EventTime getBeginTime() {

        return beginTime;
    }

    @Override
    public void readFrom(final ObjectSerializer serializer, final DataReader reader) throws SerializationException {

        // The type is stored in its string form, so EventType.toString() must return the constant
        // name. Renaming a constant makes earlier stored data unreadable.
        type = EventType.valueOf(reader.readString());
        beginTime = serializer.read(reader, EventTime.class);
    }

    @Override
    public void writeTo(final ObjectSerializer serializer, final DataWriter writer) throws SerializationException {

        writer.writeString(type.toString());
        serializer.write(writer, beginTime);

    }

    public EventType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "type=" + type + ", beginTime=[" + beginTime + "]";
    }

}
