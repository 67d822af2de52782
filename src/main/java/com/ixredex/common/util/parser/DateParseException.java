/*
 * Checked exception the date parser throws, carrying either a message or a wrapped cause.
 */
package com.ixredex.common.util.parser;

public class DateParseException extends Exception {

    public DateParseException(String detailMessage) {
        super(detailMessage);
    }

    public DateParseException(Throwable throwable) {
        super(throwable);
    }
}
