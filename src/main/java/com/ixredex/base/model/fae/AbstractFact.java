/*
 * Stores a fact's type by its enum constant name: write emits type.toString() and read turns that
 * string back with FactType.valueOf. Subclasses call super first on both sides and then handle
 * their own fields, so the type name always leads the stored form.
 */
package com.ixredex.base.model.fae;

import com.ixredex.common.marshal.CustomSerializable;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;

import java.io.Serializable;

/**
 * Base of the facts that come with the events, such as the current weather or a calendar's color.
 * Subclasses append their fields after the type.
 */
public abstract class AbstractFact implements CustomSerializable, Serializable {

    private FactType type;

    /** for serialization */
    protected AbstractFact() {

    }

    public AbstractFact(final FactType type) {

        this.type = type;

    }

    @Override
    public void read(final Serializer serializer, final Input reader) throws SerializationException {

        // valueOf throws IllegalArgumentException when no FactType constant has the stored name.
        type = FactType.valueOf(reader.readString());
    }

    @Override
    public void write(final Serializer serializer, final Output writer) throws SerializationException {

        writer.writeString(type.toString());

    }

    public FactType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "type=" + type;
    }

}
