/*
 * Unchecked base for errors stored in a Fae; NoNetworkException and WrappedDataException extend
 * it.
 */
package com.ixredex.base.connector;

public class DataException extends RuntimeException {
    public DataException() {
    }

    public DataException(String message) {
        super(message);
    }

    public DataException(Throwable cause) {
        super(cause);
    }
}
