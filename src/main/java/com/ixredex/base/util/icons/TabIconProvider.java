/*
 * Hands out widget bitmaps, each looked up by key in an IconCache and drawn by IconBitmapFactory
 * only when absent, then stored for later requests. The cache is bounded by memory, so an evicted
 * icon is simply redrawn on its next request. Callers drop the date-dependent calendar icons with
 * removeCalendarIcons, or everything with clearCache.
 */
package com.ixredex.base.util.icons;

import android.graphics.Bitmap;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.view.settings.WidgetTab;

public class TabIconProvider {
	private final IconCache cache = new IconCache();
	private final IconBitmapFactory factory;
	
	public TabIconProvider(AgendaApplication app) {
		factory = new IconBitmapFactory(app);
	}
	
	/**
	 * The selected and unselected icons of a tab are cached under separate keys, so each one is
	 * drawn on its own first request.
	 */
	public Bitmap getTabIcon(WidgetTab tab, boolean selected) {
		String key = IconCache.normalTabIconKey(tab, selected);
		Bitmap result = cache.get(key);
		if (result == null) {
			result = factory.createTabIcon(tab, selected);
			cache.put(key, result);
		}
		return result;
	}
	
	public Bitmap getPopupTabIcon(WidgetTab tab) {
		String key = IconCache.popupTabIconKey(tab);
		Bitmap result = cache.get(key);
		if (result == null) {
			result = factory.createPopupTabIcon(tab);
			cache.put(key, result);
		}
		return result;
	}
	
	public Bitmap getControlsFrameBackground() {
		String key = IconCache.controlsFrameKey();
		Bitmap result = cache.get(key);
		if (result == null) {
			result = factory.createControlsFrameBackground();
			cache.put(key, result);
		}
		return result;
	}

	public Bitmap getMarkerIcon(String size, int color) {
		String key = IconCache.markerIconKey(size, color);
		Bitmap result = cache.get(key);
		if (result == null) {
			result = factory.createMarkerIcon(size, color);
			cache.put(key, result);
		}
		return result;
	}

	/**
	 * Drops both calendar tab variants and the popup one so the next request redraws the day number
	 * from the clock.
	 */
	public void removeCalendarIcons() {
		cache.remove(IconCache.normalTabIconKey(WidgetTab.CALENDAR, true));
		cache.remove(IconCache.normalTabIconKey(WidgetTab.CALENDAR, false));
		cache.remove(IconCache.popupTabIconKey(WidgetTab.CALENDAR));
	}

	/**
	 * Evicts every cached bitmap; each icon is then redrawn on its next request.
	 */
	public void clearCache() {
		cache.clear();
	}
}
