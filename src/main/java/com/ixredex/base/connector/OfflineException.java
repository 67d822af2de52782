/*
 * A FetchException, so AbstractDataSource.fetch wraps it in WrappedDataException and logs it at
 * debug level.
 */
package com.ixredex.base.connector;

public class OfflineException extends FetchException {
}
