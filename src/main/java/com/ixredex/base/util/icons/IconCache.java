/*
 * Wraps a memory-bounded LRU bitmap cache and builds the string keys under which each kind of icon
 * is stored; tab keys embed both the tab name and the selected flag.
 */
package com.ixredex.base.util.icons;

import android.graphics.Bitmap;

import com.ixredex.base.view.settings.WidgetTab;

class IconCache {
	private final BitmapLruCache cache = new BitmapLruCache();
	
	void put(String key, Bitmap value) {
		cache.put(key, value);
	}
	
	Bitmap get(String key) {
		return cache.get(key);
	}

	void remove(String key) {
		cache.remove(key);
	}

	void clear() {
		cache.evictAll();
	}
	
	static String normalTabIconKey(WidgetTab tab, boolean selected) {
		return "PREFIX_NORMAL_TAB_ICON" + tab + selected;
	}

	static String popupTabIconKey(WidgetTab tab) {
		return "PREFIX_POPUP_TAB_ICON" + tab;
	}
	
	static String controlsFrameKey() {
		return "CONTROLS_FRAME_BACKGROUND";
	}
	
	/**
	 * The key is the colour followed by the size, so -65536 and "small" give "-65536small".
	 */
	static String markerIconKey(String size, int color) {
		return "" + color + size;
	}
}
