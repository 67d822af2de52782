package com.ixredex.base.model;

import com.ixredex.common.io.serialization.DataReader;
import com.ixredex.common.io.serialization.DataWriter;
import com.ixredex.common.io.serialization.ObjectSerializer;
import com.ixredex.common.io.serialization.SerializationException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Groups several contact events under one. Its own fields copy the first event, and the list holds
 * every grouped event, that first one included.
 */
public class MergedContactEvent extends ContactEvent {

    private final List<ContactEvent> mergedEvents = new LinkedList<ContactEvent>();

    /** for serialization */
    protected MergedContactEvent() {

    }

    public MergedContactEvent(final ContactEvent contactEvent) {
        // getBirthYear() returns an int, so a missing year arrives here as Integer.MIN_VALUE and
        // stays that value.
        super(contactEvent.getType(), contactEvent.getStructuredName(), contactEvent.getBeginTime(), contactEvent
                .getBirthYear());

        mergedEvents.add(contactEvent);

    }

    /**
     * Deserialize this merged contact event. First reads the data (stream) written by the ancestor classes (this is
     * realized in {@link ContactEvent} and {@link AbstractEvent}). Then the list of merged events is read.
     */

    @Override
    public void readFrom(final ObjectSerializer serializer, final DataReader reader) throws SerializationException {
        super.readFrom(serializer, reader);

        // Count-prefixed, because writeTo stores the list size before the entries. Each entry read
        // is appended to the list, which starts empty on a deserialized instance.
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            ContactEvent contactEvent = (ContactEvent) serializer.read(reader);
            mergedEvents.add(contactEvent);
        }

    }

    @Override
    public void writeTo(final ObjectSerializer serializer, final DataWriter writer) throws SerializationException {
        super.writeTo(serializer, writer);

        writer.writeInt(mergedEvents.size());
        for (ContactEvent contactEvent : mergedEvents) {

            // written with type information, read back via serializer.read(reader)
            serializer.writeWithType(writer, contactEvent);
        }

    }

    public void addEvent(final ContactEvent contactEvent) {

        mergedEvents.add(contactEvent);
    }

    /**
     * Read-only view. New events must go through addEvent.
     */
    public List<ContactEvent> getEvents() {

        return Collections.unmodifiableList(mergedEvents);
    }
}
