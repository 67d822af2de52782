/*
 * Wraps a data source so that the first result it fetches is kept and returned by every later
 * fetch.
 */
package com.ixredex.base.connector;

import com.ixredex.base.model.fae.Fae;

/**
 * The connector to cache data returned by another sources
 */
public class CachedConnector<T extends DataSource> implements ValidatableSource {

    private final T connector;

    private Fae cachedFae = null;

    public CachedConnector(T connector) {
        this.connector = connector;
    }

    @Override
    public synchronized Fae fetch() {
        // Only a null cache triggers a fetch, so a source that returns null is asked again on the
        // next call.
        if (cachedFae == null) {
            cachedFae = connector.fetch();
        }
        return cachedFae;
    }

    @Override
    public boolean isValid() {
        return cachedFae != null;
    }

}
