/*
 * Event for a contact date that holds the contact's name and an optional birth year. It writes
 * both after the base type and begin time, with the year as a plain int.
 */
package com.ixredex.base.model.fae;

import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.Serializer;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.model.CalendarDate;
import com.ixredex.base.model.ContactName;

public class ContactEvent extends AbstractEvent {

    private ContactName structuredName;

    /**
     * Integer.MIN_VALUE stands for an unknown year, because a primitive int cannot hold null.
     */
    private int birthYear;

    /**
     * for serialization
     */
    protected ContactEvent() {

    }

    public ContactEvent(final EventType type, final ContactName structuredName,
            final CalendarDate actualBirthdayTime, final Integer birthYear) {

        // actualBirthdayTime becomes the event's begin time in the base class.
        super(type, actualBirthdayTime);

        this.structuredName = structuredName;
        // A null birthYear becomes Integer.MIN_VALUE. For example, null gives -2147483648, and
        // getBirthYear then returns that value, not null.
        this.birthYear = birthYear == null ? Integer.MIN_VALUE : birthYear;

    }

    @Override
    public void read(final Serializer serializer, final Input reader) throws SerializationException {

        super.read(serializer, reader);
        // birthYear comes before the structured name, in the same order write uses.
        birthYear = reader.readInt();
        structuredName = serializer.readObject(reader, ContactName.class);

    }

    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {
        super.write(serializer, writer);

        // Because the year is written as an int, the MIN_VALUE marker survives a write followed by
        // a read.
        writer.writeInt(birthYear);

        serializer.writeObject(writer, structuredName);

    }

    public ContactName getStructuredName() {

        return structuredName;
    }

    /**
     * Returns Integer.MIN_VALUE when no year was given, so check for it before using the result as
     * a year.
     */
    public int getBirthYear() {

        return birthYear;
    }

    @Override
    public String toString() {
        return super.toString() + ", birthYear=" + birthYear + ", structuredName=[" + structuredName + "]";
    }

}
