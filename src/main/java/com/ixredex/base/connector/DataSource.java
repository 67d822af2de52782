package com.ixredex.base.connector;

import com.ixredex.base.model.fae.Fae;

/**
 * Implementations of this interface can perform time consuming operations.
 */
public interface DataSource {

    /**
     * Get the data.
     * @return fetched data; errors are stored in it instead of being thrown.
     */
    Fae fetch();
}
