/*
 * Unchecked exception for billing failures; its constructors pass a message, a cause, or both to
 * RuntimeException.
 */
package com.ixredex.billing;

public class BillingException extends RuntimeException {
    public BillingException(String s) {
        super(s);
    }

    public BillingException(Throwable throwable) {
        super(throwable);
    }

    public BillingException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
