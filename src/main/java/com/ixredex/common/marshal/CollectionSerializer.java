/*
 * Writes a list as its class name, its size and then each element with its class name, and reads
 * that layout back into an ArrayList whatever list class was written.
 */
package com.ixredex.common.marshal;

import java.util.ArrayList;
import java.util.List;

public class CollectionSerializer {

    public static List readList(Serializer serializer, Input input) throws SerializationException {
        List result = new ArrayList();

        // skip the list class name
        input.readString();
        final int size = input.readInt();
        for (int i = 0; i < size; i++) {
            // Each element must have been written by Serializer.writeClassAndObject, so it
            // implements CustomSerializable and its class name comes before it.
            result.add(serializer.readClassAndObject(input));
        }

        return result;
    }

    public static void writeList(List object, Serializer serializer, Output output) throws SerializationException {
        output.writeString(object.getClass().getName());
        output.writeInt(object.size());

        for (Object o : object) {
            serializer.writeClassAndObject(output, o);
        }
    }

}
