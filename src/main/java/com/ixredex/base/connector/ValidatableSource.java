package com.ixredex.base.connector;

/**
 * Data source which can check whether fetch would return cached or fresh data.
 */
public interface ValidatableSource extends DataSource {
    /**
     *
     * @return true if data in cache is valid
     */
    boolean isValid();
}
