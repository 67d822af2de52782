/*
 * Lists the cache kinds that EventStore.clear takes; ALL is the only one.
 */
package com.ixredex.base.util.cache;

/**
 * Which cached data to clear.
 */
public enum CacheType {
    ALL
}
