/*
 * Rejects every event and fact, so DataUtils.filter with it returns an empty Fae, and passing it
 * to CachedDataSource.filter empties the cached data.
 */
package com.ixredex.base.connector;

import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.AbstractFact;

public class RejectAllFilter implements EventFilter {
    @Override
    public boolean acceptEvent(AbstractEvent event) {
        return false;
    }

    @Override
    public boolean acceptFact(AbstractFact fact) {
        return false;
    }
}
