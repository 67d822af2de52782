/*
 * Thin wrapper over a Kryo Input that turns read failures into the checked SerializationException,
 * so callers in this package handle a single exception type.
 */
package com.ixredex.common.marshal;

import java.io.InputStream;

import com.esotericsoftware.kryo.KryoException;

public class Input {

    private final com.esotericsoftware.kryo.io.Input input;

    /**
     * Package-private, so only code in this package can wrap an existing Kryo Input.
     */
    Input(com.esotericsoftware.kryo.io.Input input) {
        this.input = input;
    }

    public Input(byte[] buffer) {
        this(new com.esotericsoftware.kryo.io.Input(buffer));
    }

    public Input(InputStream inputStream) {
        this(new com.esotericsoftware.kryo.io.Input(inputStream));
    }

    public void close() {
        this.input.close();
    }

    public String readString() throws SerializationException {
        try {
            return this.input.readString();
        } catch (Exception e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Each reader must match the writer used on the same position in Output, or the following
     * values are misread.
     */
    public int readInt() throws SerializationException {
        try {
            return this.input.readInt();
        } catch (KryoException e) {
            throw new SerializationException(e);
        }
    }

    public boolean readBoolean() throws SerializationException {
        try {
            return this.input.readBoolean();
        } catch (KryoException e) {
            throw new SerializationException(e);
        }
    }

    public long readLong() throws SerializationException {
        try {
            return this.input.readLong();
        } catch (KryoException e) {
            throw new SerializationException(e);
        }
    }
}
