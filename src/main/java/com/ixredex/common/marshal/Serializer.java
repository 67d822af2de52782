/*
 * Reads and writes CustomSerializable objects through Input and Output: each object is preceded by
 * its class name, and the object writes its own fields. writeClassAndObject puts a second class
 * name in front, so readClassAndObject can load the class by name and create it reflectively
 * through its no-argument constructor. The OrNull variants put a boolean flag before the object.
 * Failures are rethrown as SerializationException, often wrapping an earlier one.
 */
package com.ixredex.common.marshal;

import java.lang.reflect.Constructor;

import com.esotericsoftware.kryo.Kryo;

public class Serializer {
    private final Kryo kryo;

    public Serializer(){
        this(new Kryo());
    }

    Serializer(Kryo kryo) {
        this.kryo = kryo;
    }

    /**
     * The layout is the class name, then whatever object.write produces; readObject reads that
     * name and discards it.
     */
    public void writeSerializable(Output output, CustomSerializable object) throws SerializationException {
        try {
            output.writeString(object.getClass().getName());
            object.write(this, output);
        } catch (Exception e) {
            throw new SerializationException(e);
        }
    }

    public void writeObject(Output output, Object object) throws SerializationException {
        try {
            if (!(object instanceof CustomSerializable)) {
                // Thrown inside the try, so the caller receives it wrapped in another
                // SerializationException.
                throw new SerializationException("Class " + object.getClass().getName() + " does not implement KryoSerializable");
            }

            writeSerializable(output, (CustomSerializable) object);
        } catch (Exception e) {
            throw new SerializationException(e);
        }
    }

    public <T> T readObject(Input input, Class<? extends T> type) throws SerializationException {
        try {
            if (!CustomSerializable.class.isAssignableFrom(type)) {
                throw new SerializationException("Class " + type.getName() + " does not implement KryoSerializable");
            }

            // The instance is created before anything is read, so a type without a usable
            // no-argument constructor fails before any input is consumed.
            final T result = newInstance(type);

            // skip the class name written by writeSerializable
            input.readString();
            ((CustomSerializable) result).read(this, input);

            return result;
        } catch (Exception e) {
            throw new SerializationException(e);
        }
    }

    public void writeObjectOrNull(Output output, CustomSerializable object, Class type) throws SerializationException {
        final boolean isNull = object == null;

        try {
            // The flag is true when the object is null, and readObjectOrNull reads it first to
            // decide whether an object follows; the type parameter is not used.
            output.writeBoolean(isNull);

            if (object != null) {
                writeSerializable(output, object);
            }
        } catch (Exception e) {
            throw new SerializationException(e);
        }
    }

    /**
     * A stored null returns null; a failed read throws, as readObject does.
     */
    public <T> T readObjectOrNull(Input input, Class<T> type) throws SerializationException {
        T result = null;
        try {
            final boolean isNull = input.readBoolean();

            if (!isNull) {
                result = readObject(input, type);
            }
        } catch (Exception e) {
            throw new SerializationException(e);
        }

        return result;
    }

    public void writeClassAndObject(Output output, Object object) throws SerializationException {
        // writeObject writes the name again through writeSerializable, so the class name appears
        // twice: readClassAndObject reads the first copy and readObject skips the second.
        output.writeString(object.getClass().getName());
        writeObject(output, object);
    }

    public Object readClassAndObject(Input input) throws SerializationException{
        final String cls = input.readString();
        try {
            // The class is loaded by the stored name, so an object can only be read back if a
            // class with exactly that name is present.
            return readObject(input, Class.forName(cls));
        } catch (ClassNotFoundException e) {
            throw new SerializationException(e);
        }
    }

    private <T> T newInstance(Class<T> type) throws Exception {
        Constructor<T> constructor;
        try {
            // Tries a public no-argument constructor first, then falls back to a non-public one
            // made accessible; a class with neither fails here, and readObject wraps that error.
            constructor = type.getConstructor();
        } catch (Exception e) {
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
        }

        return constructor.newInstance();
    }
}
