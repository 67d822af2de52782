/*
 * Checked exception used throughout the marshal package; its constructors accept a cause, a
 * message, or both.
 */
package com.ixredex.common.marshal;

public class SerializationException extends Exception {
    public SerializationException(Exception e) {
        super(e);
    }

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
