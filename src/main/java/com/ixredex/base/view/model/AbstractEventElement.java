/*
 * Base of every event row. It holds the event together with two row flags fixed at construction,
 * and subclasses supply buildText. The all-day flag lives on the row rather than being read from
 * the event, because one event can become several rows and isAllDay may differ from the event's
 * own flag.
 */
package com.ixredex.base.view.model;

import com.ixredex.base.model.fae.AbstractEvent;

/**
 * A row showing one event. All-day is a property of the row: a timed event that covers a whole
 * day is an all-day row on that day.
 */
public abstract class AbstractEventElement implements ModelElement {

    /**
     * Never reassigned; subclasses narrow its type with casts in their getters.
     */
    private final AbstractEvent event;
    private final boolean allDay;
    private final boolean inAdvance;

    protected AbstractEventElement(AbstractEvent event, boolean allDay, boolean inAdvance) {
        this.event = event;
        this.allDay = allDay;
        this.inAdvance = inAdvance;
    }

    public AbstractEvent getEvent() {
        return event;
    }

    public boolean isAllDay() {
        return allDay;
    }

    /**
     * True for a copy of a later day's row shown ahead of time in today's box.
     */
    public boolean isInAdvance() {
        return inAdvance;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " allDay=" + allDay + ", inAdvance=" + inAdvance + ", event=[" + event + "]";
    }
}
