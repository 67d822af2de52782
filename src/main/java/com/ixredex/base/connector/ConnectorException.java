/*
 * Exception for connector failures, built from either a cause or a message.
 */
package com.ixredex.base.connector;

public class ConnectorException extends DataException {

    public ConnectorException(Throwable cause) {
        super(cause);
    }

    public ConnectorException(String message) {
        super(message);
    }

}
