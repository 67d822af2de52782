/*
 * Contact event that adds a contact id. The id is serialized as one long after the ContactEvent
 * and AbstractEvent data and is appended to the toString text.
 */
package com.ixredex.base.model.fae;

import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.Serializer;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.model.CalendarDate;
import com.ixredex.base.model.ContactName;

public class AndroidContactEvent extends ContactEvent {

    private long contactId;

    protected AndroidContactEvent() {

    }

    public AndroidContactEvent(final EventType type, final long contactId, final ContactName structuredName,
            final CalendarDate actualBirthdayTime, final Integer birthYear) {
        // The type is passed through unchanged, so unlike a calendar event this class can carry
        // any EventType.
        super(type, structuredName, actualBirthdayTime, birthYear);
        this.contactId = contactId;

    }

    @Override
    public void read(final Serializer serializer, final Input reader) throws SerializationException {
        super.read(serializer, reader);
        // This must remain the final read so it mirrors write, where the id is the final write.
        contactId = reader.readLong();

    }

    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {
        super.write(serializer, writer);
        // The long follows the name, birth year, type and begin time written by super.
        writer.writeLong(contactId);

    }

    public long getContactId() {

        return contactId;
    }

    @Override
    public String toString() {
        return super.toString() + ", contactId=" + contactId;
    }

}
