/*
 * Stops at the first filter that rejects, so later filters are not consulted; an empty set accepts
 * every event and fact. Filters run in the set's iteration order.
 */
package com.ixredex.base.connector;

import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AbstractFact;

import java.util.Set;

/**
 * Filter which accepts item if all of underlying filters also accept it.
 */
public class AllMatchFilter implements EventFilter {

    private final Set<EventFilter> filters;

    public AllMatchFilter(Set<EventFilter> filters) {
        this.filters = filters;
    }

    @Override
    public boolean acceptEvent(AbstractEvent event) {
        for (EventFilter filter : filters) {
            if (!filter.acceptEvent(event)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean acceptFact(AbstractFact fact) {
        // Facts are checked independently of events, with the same rule that every filter must
        // accept.
        for (EventFilter filter : filters) {
            if (!filter.acceptFact(fact)) {
                return false;
            }
        }
        return true;
    }
}
