/*
 * Stored in the Fae by AbstractDataSource.fetch when canRequest returns false, with no fetch
 * attempted.
 */
package com.ixredex.base.connector;

public class NoNetworkException extends DataException {
}
