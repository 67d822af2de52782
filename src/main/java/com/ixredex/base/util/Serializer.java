/*
 * Converts Serializable objects to and from byte arrays with Java object streams. Every failure is
 * reported as IllegalArgumentException, so callers catch one unchecked type.
 */
package com.ixredex.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Serializer {

    public static <S extends Serializable> byte[] serialize(S serializable) throws IllegalArgumentException {

        byte[] serialized;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(serializable);
            // Closing flushes the object stream before the bytes are copied out.
            oos.close();
            serialized = bos.toByteArray();
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not serialize object specified in an argument", e);
        }
        return serialized;
    }

    public static <S extends Serializable> S deserialize(byte[] serialized) throws IllegalArgumentException {

        S serializable;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(serialized);
            ObjectInputStream ois = new ObjectInputStream(bis);
            // The cast is unchecked here, so an object of another type fails only where the caller
            // assigns the result.
            serializable = (S) ois.readObject();
            ois.close();
        } catch (Exception e) {
            // Any read failure ends here, including an empty or truncated array; the cause is not
            // attached.
            throw new IllegalArgumentException("Could not deserialize object specified in a byte array");
        }
        return serializable;
    }
}
