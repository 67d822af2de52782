/*
 * Holds a contact's six name parts and carries them through the app's marshal framework and
 * through Java serialization. write emits the parts as six strings in a fixed order and read fills
 * the fields back in that same order, so the two methods must change together. Only the display,
 * given, middle and family names have getters, three of them under other names; prefix and suffix
 * show up only in toString.
 */
package com.ixredex.base.model;

import com.ixredex.common.marshal.CustomSerializable;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;

import java.io.Serializable;

/**
 * The name parts of a contact. Any part may be null: a name read from the raw contact carries only
 * the display name.
 */
public class ContactName implements CustomSerializable, Serializable {

    /**
     * Every field may be null, and each getter returns its field unchanged.
     */
    private String displayName, givenName, familyName, prefix, middleName, suffix;

    /** for serialization */
    protected ContactName() {

    }

    public ContactName(final String displayName, final String givenName, final String familyName,
            final String prefix, final String middleName, final String suffix) {

        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.prefix = prefix;
        this.middleName = middleName;
        this.suffix = suffix;

    }

    @Override
    public void read(final Serializer serializer, final Input reader) throws SerializationException {

        // Same order as write.
        displayName = reader.readString();
        givenName = reader.readString();
        familyName = reader.readString();
        prefix = reader.readString();
        middleName = reader.readString();
        suffix = reader.readString();
    }

    /**
     * The order here is the stored layout: display, given, family, prefix, middle, then suffix.
     */
    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {

        writer.writeString(displayName);
        writer.writeString(givenName);
        writer.writeString(familyName);
        writer.writeString(prefix);
        writer.writeString(middleName);
        writer.writeString(suffix);

    }

    /**
     * The display name.
     */
    public String getFullName() {

        return displayName;
    }

    /**
     * The given name.
     */
    public String getFirstName() {

        return givenName;
    }

    public String getMiddleName() {

        return middleName;
    }

    /**
     * The family name.
     */
    public String getLastName() {

        return familyName;
    }

    @Override
    public String toString() {
        // A null part prints as the text null, so a name from the raw contact looks like
        // displayName=Ann, givenName=null, familyName=null and so on.
        return "displayName=" + displayName + ", givenName=" + givenName + ", familyName=" + familyName
                + ", prefix=" + prefix + ", middleName=" + middleName + ", suffix=" + suffix;
    }

}
