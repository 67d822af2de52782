package com.ixredex.base.connector;

import com.ixredex.base.model.fae.Fae;

/**
 * A source holding a current Fae, plus DataSource listeners that callers add and remove.
 */
public interface ManagedSource {

    void addListener(DataSource listener);

    boolean isReady();

    Fae getCurrent();

    void removeListener(DataSource listener);

}
