package com.ixredex.common.marshal;

/**
 * Implemented by types Serializer handles; each needs a no-argument constructor, and read must
 * mirror write.
 */
public interface CustomSerializable {

    public void read(Serializer serializer, Input input) throws SerializationException;

    public void write(Serializer serializer, Output output) throws SerializationException;

}
