/*
 * Lists the kinds of event. isContactType separates BIRTHDAY, ANNIVERSARY, OTHER and CUSTOM from
 * CALENDAR and WEATHER.
 */
package com.ixredex.base.model.fae;

/**
 * Stored by constant name (AbstractEvent), so renaming a constant makes stored data unreadable.
 */
public enum EventType {

    CALENDAR,

    BIRTHDAY,
    ANNIVERSARY,
    OTHER,
    CUSTOM,

    WEATHER,

    ;

    /**
     * True for the types read from contact data.
     */
    public static boolean isContactType(final EventType type) {
        // A null type gives false, since every comparison fails.
        return type == BIRTHDAY || type == ANNIVERSARY || type == OTHER || type == CUSTOM;
    }
}
