/*
 * Unchecked exception with a reason; if thrown from fetchRemote, AbstractDataSource.fetch wraps it
 * in ConnectorException and logs an error.
 */
package com.ixredex.base.connector;

public class ValidationException extends RuntimeException {
    public ValidationException(String reason) {
        super(reason);
    }
}
