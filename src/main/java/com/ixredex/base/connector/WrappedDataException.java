/*
 * Holds as its cause the FetchException or network exception caught in AbstractDataSource.fetch.
 */
package com.ixredex.base.connector;

public class WrappedDataException extends DataException {
    public WrappedDataException(Throwable cause) {
        super(cause);
    }
}
