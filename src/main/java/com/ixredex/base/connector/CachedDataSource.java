/*
 * Serves data from memory and a cache file, and goes to the wrapped source only when the cache is
 * missing, unreadable or older than the period. The file is read lazily on the first isValid,
 * fetch or filter call, and each successful fetch or filter rewrites it. On a failed fetch the
 * previous data is returned, which may be stale or empty.
 */
package com.ixredex.base.connector;

import com.ixredex.base.model.fae.Fae;
import com.ixredex.base.util.Stopwatch;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.cache.CacheStorage;
import com.ixredex.common.marshal.CollectionSerializer;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.Serializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Data source which keeps results of the underlying source in a cache file
 * and fetches fresh data once the cache is older than the given period.
 *
 * @param <T> class implementing {@link DataSource}.
 */
public class CachedDataSource<T extends DataSource> implements ValidatableSource {

    private static final Logger LOG = Logs.getLogger(CachedDataSource.class);

    private final T source;
    private final int periodMinutes;
    private final String cacheFileName;
    private final CacheStorage cacheStorage;
    private final String cacheKey;

    /**
     * Time the cached data was fetched, in epoch milliseconds; zero makes the cache count as
     * expired.
     */
    private long cacheTimestamp = 0;
    private Fae cachedData = new Fae();
    /**
     * cacheLoaded stops repeat reads of the file; cacheFailed marks a failed read, so the file is
     * treated as absent until a later save succeeds.
     */
    private boolean cacheLoaded = false;
    private boolean cacheFailed = false;

    public CachedDataSource(T source, int periodMinutes, String fileName, CacheStorage storage, String key) {
        this.source = source;
        this.periodMinutes = periodMinutes;
        this.cacheFileName = fileName;
        this.cacheStorage = storage;
        this.cacheKey = key;
        reset();

        LOG.debug("<init>[{}] file: {}, period: {}", key, fileName, periodMinutes);
    }

    private void reset() {
        cacheTimestamp = 0;
        cachedData = new Fae();
        cacheLoaded = false;
        cacheFailed = false;
    }

    @Override
    public synchronized Fae fetch() {
        boolean valid = isValid();
        LOG.debug("getEvents()[{}] cache valid: {}", cacheKey, valid);
        if (!valid) {
            Fae response = source.fetch();
            // An error response leaves the cache and its timestamp unchanged, so the next fetch
            // tries the source again.
            if (!response.hasError()) {
                this.cachedData = new Fae(response.getEvents(), response.getFacts());
                this.cacheTimestamp = System.currentTimeMillis();
                saveToCache();
            }
        }
        return cachedData;
    }

    @Override
    public boolean isValid() {
        boolean valid = true;
        loadIfNeeded();
        if (hasCacheFile()) {
            long cacheAgeMs = System.currentTimeMillis() - cacheTimestamp;
            // Age counts whole minutes by integer division: 14 minutes 59 seconds gives 14, still
            // valid for a 15-minute period, while 15 minutes makes it invalid. A period of zero or
            // less is never valid.
            long cacheAgeMinutes = cacheAgeMs / 1000 / 60;
            LOG.debug("isCacheValid()[{}] age: {}, period: {}", cacheKey, cacheAgeMinutes, periodMinutes);
            if (cacheAgeMinutes >= periodMinutes) {
                valid = false;
            }
        } else {
            valid = false;
        }
        return valid;
    }

    public synchronized void filter(EventFilter filter) {
        LOG.debug("filterAndInvalidate()[{}] ", cacheKey);
        loadIfNeeded();
        if (hasCacheFile()) {
            // Zeroing the timestamp keeps the filtered data but makes the next isValid report
            // expired, so the next fetch refreshes from the source.
            cacheTimestamp = 0;
            cachedData = DataUtils.filter(cachedData, filter);
            saveToCache();
        }
    }

    private synchronized boolean hasCacheFile() {
        boolean hasCacheFile = cacheStorage.hasFile(cacheFileName);
        LOG.debug("hasCache()[{}] has cache file: {}, read cache failed: {}", cacheKey, hasCacheFile, cacheFailed);
        // A file whose read failed counts as absent, even though loadFromCache also deletes it.
        return hasCacheFile && !cacheFailed;
    }

    private synchronized void loadIfNeeded() {
        if (hasCacheFile() && !cacheLoaded) {
            loadFromCache();
        }
    }

    private synchronized void saveToCache() {
        Stopwatch sw = Stopwatch.create();
        // File layout is the timestamp, then the events list, then the facts list; loadFromCache
        // must read them in this order.
        try (OutputStream os = cacheStorage.openOutput(cacheFileName)) {
            Output output = new Output(os);
            output.writeLong(cacheTimestamp);
            CollectionSerializer.writeList(cachedData.getEvents(), new Serializer(), output);
            CollectionSerializer.writeList(cachedData.getFacts(), new Serializer(), output);
            output.close();
            // A successful save clears an earlier read failure, so the new file is used.
            cacheFailed = false;
        } catch (Exception e) {
            LOG.error("saveToCache()", e);
        }
        LOG.debug("saveToCache()[{}] cached {} events and {} facts in {}ms", cacheKey,
                cachedData.getEvents().size(), cachedData.getFacts().size(), sw.elapsedMillis());
    }

    private synchronized void loadFromCache() {
        Stopwatch sw = Stopwatch.create();
        try (InputStream is = cacheStorage.openInput(cacheFileName)) {
            Input input = new Input(is);
            long time = input.readLong();
            List events = CollectionSerializer.readList(new Serializer(), input);
            List facts = CollectionSerializer.readList(new Serializer(), input);
            input.close();
            cachedData = new Fae(events, facts);
            cacheTimestamp = time;
            cacheFailed = false;
        } catch (Exception e) {
            // The unreadable file is deleted and cachedData keeps its earlier value.
            cacheFailed = true;
            cacheStorage.delete(cacheFileName);
            LOG.error("loadFromCache()", e);
        }
        // Set even on failure, so a bad file is read only once per instance.
        cacheLoaded = true;
        LOG.debug("loadFromCache()[{}] loaded {} events and {} facts in {}ms, failure: {}", cacheKey,
                cachedData.getEvents().size(), cachedData.getFacts().size(), sw.elapsedMillis(), cacheFailed);
    }
}
