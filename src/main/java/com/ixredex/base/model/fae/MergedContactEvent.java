package com.ixredex.base.model.fae;

import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.Serializer;
import com.ixredex.common.marshal.SerializationException;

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
    public void read(final Serializer serializer, final Input reader) throws SerializationException {
        super.read(serializer, reader);

        // Count-prefixed, because write stores the list size before the entries. Each entry read
        // is appended to the list, which starts empty on a deserialized instance.
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            ContactEvent contactEvent = (ContactEvent) serializer.readClassAndObject(reader);
            mergedEvents.add(contactEvent);
        }

    }

    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {
        super.write(serializer, writer);

        writer.writeInt(mergedEvents.size());
        for (ContactEvent contactEvent : mergedEvents) {

            // written with type information, read back via serializer.read(reader)
            serializer.writeClassAndObject(writer, contactEvent);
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
