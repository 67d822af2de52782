/*
 * Names the two kinds of fact that the AbstractFact subclasses set.
 */
package com.ixredex.base.model.fae;

/**
 * Stored by constant name (AbstractFact), so renaming a constant makes stored data unreadable.
 */
public enum FactType {

    CURRENT_WEATHER,
    CALENDAR_COLOR,

    ;
}
