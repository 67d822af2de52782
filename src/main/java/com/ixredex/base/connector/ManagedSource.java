package com.ixredex.base.connector;

import com.ixredex.base.model.fae.Fae;

/**
 * A source holding a current Fae, plus the DataSources that callers add and remove.
 */
public interface ManagedSource {

    void addSource(DataSource source);

    boolean isReady();

    Fae getCurrent();

    void removeSource(DataSource source);

}
