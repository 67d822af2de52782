package com.ixredex.base.model.android;

import com.ixredex.common.io.serialization.DataReader;
import com.ixredex.common.io.serialization.DataWriter;
import com.ixredex.common.io.serialization.ObjectSerializer;
import com.ixredex.common.io.serialization.SerializationException;
import com.ixredex.common.time.EventTime;
import com.ixredex.base.model.ContactEvent;
import com.ixredex.base.model.EventType;
import com.ixredex.base.model.StructuredName;

/**
 * A contact event carrying a contact id. The id is serialized last, after everything ContactEvent
 * writes.
 */
public class AndroidContactEvent extends ContactEvent {

    private long contactId;

    protected AndroidContactEvent() {

    }

    public AndroidContactEvent(final EventType type, final long contactId, final StructuredName structuredName,
            final EventTime actualBirthdayTime, final Integer birthYear) {
        super(type, structuredName, actualBirthdayTime, birthYear);
        this.contactId = contactId;

    }

    @Override
    public void readFrom(final ObjectSerializer serializer, final DataReader reader) throws SerializationException {
        super.readFrom(serializer, reader);
        // This must remain the final read so it mirrors writeTo, where the id is the final write.
        contactId = reader.readLong();

    }

    @Override
    public void writeTo(final ObjectSerializer serializer, final DataWriter writer) throws SerializationException {
        super.writeTo(serializer, writer);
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
