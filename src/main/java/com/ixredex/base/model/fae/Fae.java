/*
 * Bundles the events and facts a source returns, or an error in their place. Each public
 * constructor fills an omitted list with an empty immutable list, so getEvents and getFacts return
 * null only if a caller passes null. The error has no getter; callers can only test hasError.
 */
package com.ixredex.base.model.fae;

import com.ixredex.base.connector.DataException;

import java.util.Collections;
import java.util.List;

/**
 * Facts and events: what a data source returns. A failed fetch returns one with no events, no
 * facts and the error.
 */
public class Fae {

    private final List<AbstractEvent> events;
    private final List<AbstractFact> facts;
    private final DataException error;

    public Fae() {
        this(Collections.<AbstractEvent>emptyList(), Collections.<AbstractFact>emptyList());
    }

    public Fae(final List<AbstractEvent> events) {
        this(events, Collections.<AbstractFact>emptyList());
    }

    public Fae(final List<AbstractEvent> events, final List<AbstractFact> facts) {
        this(events, facts, null);
    }

    /**
     * An error result keeps empty lists, so code that walks the events and facts needs no separate
     * null check.
     */
    public Fae(final DataException error) {
        this(Collections.<AbstractEvent>emptyList(), Collections.<AbstractFact>emptyList(), error);
    }

    private Fae(final List<AbstractEvent> events, final List<AbstractFact> facts, final DataException error) {
        this.events = events;
        this.facts = facts;
        this.error = error;
    }

    public List<AbstractEvent> getEvents() {
        return events;
    }

    public List<AbstractFact> getFacts() {
        return facts;
    }

    public boolean hasError() {
        return error != null;
    }

}
