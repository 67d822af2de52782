/*
 * A ParsedDate whose month and day are known for certain, such as one built from a Date, so it
 * never reports ambiguity and rejects resolveWith.
 */
package com.ixredex.common.util.parser;

public class UnambiguousDate extends ParsedDate {
    public UnambiguousDate(Integer year, int field1, int field2) {
        super(year, field1, field2);
    }

    @Override
    public boolean isAmbiguous() {
        return false;
    }

    @Override
    public ParsedDate resolveWith(ParsedDate otherDate) {
        throw new UnsupportedOperationException("This date is not ambiguous");
    }
}
