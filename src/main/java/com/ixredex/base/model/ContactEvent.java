package com.ixredex.base.model;

import com.ixredex.common.io.serialization.DataReader;
import com.ixredex.common.io.serialization.DataWriter;
import com.ixredex.common.io.serialization.ObjectSerializer;
import com.ixredex.common.io.serialization.SerializationException;
import com.ixredex.common.time.EventTime;

/**
 * An event tied to a contact. The type comes from the caller and is not fixed by this class.
 */
public class ContactEvent extends AbstractEvent {

    private StructuredName structuredName;

    private int birthYear;

    /**
     * for serialization
     */
    protected ContactEvent() {

    }

    public ContactEvent(final EventType type, final StructuredName structuredName,
            final EventTime actualBirthdayTime, final Integer birthYear) {

        super(type, actualBirthdayTime);

        this.structuredName = structuredName;
        // A null birth year is stored as Integer.MIN_VALUE and getBirthYear() returns it
        // unchanged. Callers must test for that value, not for null.
        this.birthYear = birthYear == null ? Integer.MIN_VALUE : birthYear;

    }

    @Override
    public void readFrom(final ObjectSerializer serializer, final DataReader reader) throws SerializationException {

        super.readFrom(serializer, reader);
        // birthYear comes before the structured name, in the same order writeTo uses.
        birthYear = reader.readInt();
        structuredName = serializer.read(reader, StructuredName.class);

    }

    @Override
    public void writeTo(final ObjectSerializer serializer, final DataWriter writer) throws SerializationException {
        super.writeTo(serializer, writer);

        writer.writeInt(birthYear);

        serializer.write(writer, structuredName);

    }

    public StructuredName getStructuredName() {

        return structuredName;
    }

    public int getBirthYear() {

        return birthYear;
    }

    @Override
    public String toString() {
        return super.toString() + ", birthYear=" + birthYear + ", structuredName=[" + structuredName + "]";
    }

}
