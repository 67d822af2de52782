/*
 * Checked IOException for failed fetches; AbstractDataSource.fetch wraps it and its subclasses in
 * WrappedDataException.
 */
package com.ixredex.base.connector;

import java.io.IOException;

public class FetchException extends IOException {
    public FetchException() {
    }

    public FetchException(Throwable cause) {
        super(cause);
    }

    public FetchException(String reason) {
        super(reason);
    }
}
