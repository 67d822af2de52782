/*
 * Keeps a Serializer and a storage reference for one widget. The key is built from the widget id,
 * so each widget gets a distinct cache key.
 */
package com.ixredex.base.widget;

import com.ixredex.base.util.cache.CacheStorage;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.common.marshal.Serializer;

class ViewModelCache {

	@SuppressWarnings("unused")
	private static final Logger logger = Logs.getLogger(ViewModelCache.class);

	private final Serializer cache = new Serializer();

	@SuppressWarnings("unused")
	private final CacheStorage cacheBase;
	@SuppressWarnings("unused")
	private final String cacheKey;

	public ViewModelCache(CacheStorage cacheBase, int appWidgetId) {
		this.cacheBase = cacheBase;
		this.cacheKey = "VIEW_MODEL_CACHE_KEY_" + appWidgetId;
	}
}
