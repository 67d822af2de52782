/*
 * Billing exception that carries a varargs array of integer codes next to its message; getCodes
 * returns that stored array.
 */
package com.ixredex.billing;

public class ErrorCodeException extends BillingException {
    private final int[] codes;

    public ErrorCodeException(String message, int... codes) {
        super(message);
        this.codes = codes;
    }

    public int[] getCodes() {
        return codes;
    }
}
