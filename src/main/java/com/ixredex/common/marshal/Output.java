/*
 * Wrapper over a Kryo Output that mirrors Input: each write turns a KryoException or any other
 * runtime exception into a SerializationException whose message includes the value being written.
 * The writers carry no logic of their own, so the byte layout is whatever Kryo produces for each
 * call.
 */
package com.ixredex.common.marshal;

import java.io.OutputStream;

import com.esotericsoftware.kryo.KryoException;

public class Output {
    private final com.esotericsoftware.kryo.io.Output output;

    Output(com.esotericsoftware.kryo.io.Output output) {
        this.output = output;
    }

    public Output(OutputStream outputStream) {
        this(new com.esotericsoftware.kryo.io.Output(outputStream));
    }

    /**
     * Kryo's Output buffers what is written, and this wrapper has no flush, so close must be
     * called for the data to reach the stream.
     */
    public void close(){
        this.output.close();
    }

    public void writeString(String s) throws SerializationException{
        try {
            this.output.writeString(s);
        } catch (KryoException e) {
            throw new SerializationException("Failed to write '" + s + "'", e);
        } catch (RuntimeException e) {
            throw new SerializationException("Failed to write '" + s + "'", e);
        }
    }

    /**
     * Written in Kryo's fixed-width form, matching Input.readInt on the read side.
     */
    public void writeInt(int i) throws SerializationException{
        try {
            this.output.writeInt(i);
        } catch (KryoException e) {
            throw new SerializationException("Failed to write '" + i + "'", e);
        } catch (RuntimeException e) {
            throw new SerializationException("Failed to write '" + i + "'", e);
        }
    }

    public void writeBoolean(boolean b) throws SerializationException {
        try {
            this.output.writeBoolean(b);
        } catch (KryoException e) {
            throw new SerializationException("Failed to write '" + b + "'", e);
        } catch (RuntimeException e) {
            throw new SerializationException("Failed to write '" + b + "'", e);
        }
   }

    public void writeLong(long l) throws SerializationException {
        try {
            this.output.writeLong(l);
        } catch (KryoException e) {
            throw new SerializationException("Failed to write '" + l + "'", e);
        } catch (RuntimeException e) {
            throw new SerializationException("Failed to write '" + l + "'", e);
        }
   }
}
