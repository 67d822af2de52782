/*
 * Creates one CacheStorage in an events folder under the app's cache directory. clear deletes
 * every file there whatever CacheType is passed.
 */
package com.ixredex.base.util.cache;

import android.content.Context;

import java.io.File;

/**
 * Holds the cache storage of fetched events and view models, under the application's cache dir.
 */
public class EventStore {

    private final CacheStorage storage;

    public EventStore(Context context) {
        storage = new CacheStorage(new File(context.getCacheDir(), "events"));
    }

    public CacheStorage getStorage() {
        return storage;
    }

    public void clear(CacheType type) {
        storage.deleteAll();
    }
}
