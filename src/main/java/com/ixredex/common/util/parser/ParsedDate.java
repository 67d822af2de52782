/*
 * Holds a year that may be null and two numbers kept in source order. The first number is taken as
 * the month unless it exceeds 12, in which case the two are swapped. isAmbiguous flags dates that
 * would also be valid the other way round, and resolveWith applies the order seen in a certain
 * date to this one.
 */
package com.ixredex.common.util.parser;

public class ParsedDate {

    public final Integer year;
    public final int month;
    public final int day;
    private final int firstNumber;
    private final int secondNumber;

    public ParsedDate(Integer year, int firstNumber, int secondNumber) {
        this.year = year;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
        if (firstNumber > 12) {
            this.month = secondNumber;
            this.day = firstNumber;
        } else {
            this.month = firstNumber;
            this.day = secondNumber;
        }
    }

    public boolean isAmbiguous() {
        // 3/3 is not ambiguous because both orders give the same date, and 3/15 is not because 15
        // cannot be a month.
        return (day < 13) && (day != month);
    }

    public ParsedDate resolveWith(ParsedDate otherDate) {
        // the other date shows the day first, so swap the numbers
        if (otherDate.day == otherDate.firstNumber && otherDate.month == otherDate.secondNumber) {
            return new ParsedDate(year, secondNumber, firstNumber);
        } else {
            return new ParsedDate(year, firstNumber, secondNumber);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", field1=" + firstNumber +
                ", field2=" + secondNumber +
                '}';
    }
}
