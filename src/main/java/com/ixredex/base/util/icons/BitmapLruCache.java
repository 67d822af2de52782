package com.ixredex.base.util.icons;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Both capacity and entry sizes are in kilobytes, so they compare in the same unit.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapSize(key, value);
	}

    BitmapLruCache() {
        // Use an eighth of the maximum heap (in kilobytes) for this memory cache.
        super((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

	// Size of the bitmap in kilobytes
	protected int bitmapSize(String key, Bitmap value) {
		// Integer division rounds down. For example, 24×24 ARGB_8888 is 96 × 24 = 2304 bytes,
		// which counts as 2.
		return value.getRowBytes() * value.getHeight() / 1024;
	}
}
