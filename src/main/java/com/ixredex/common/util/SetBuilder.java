/*
 * Collects items into a HashSet through chained add calls, where duplicates collapse; getItems
 * returns that same set rather than a copy.
 */
package com.ixredex.common.util;

import java.util.HashSet;
import java.util.Set;

public class SetBuilder<E> {

    private final Set<E> items = new HashSet<E>();

    public SetBuilder() {
    }

    public SetBuilder(E item) {
        this();
        add(item);
    }

    public SetBuilder<E> add(E item) {
        this.items.add(item);
        return this;
    }

    public Set<E> getItems() {
        return items;
    }
}
