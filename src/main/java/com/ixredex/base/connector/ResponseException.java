/*
 * A FetchException with a message; AbstractDataSource.fetch wraps it in WrappedDataException.
 */
package com.ixredex.base.connector;

public class ResponseException extends FetchException {
    public ResponseException(String message) {
        super(message);
    }
}
