package com.ixredex.base.view.preferences;

import android.content.Context;

import com.ixredex.R;
import com.ixredex.base.view.settings.LegacyWidgetSettings;
import com.ixredex.base.view.settings.MutableLegacyWidgetSettings;

/**
 * Adds per-tab size values whose keys are a resource prefix followed by the tab id.
 */
public class WidgetPreferences extends AppPreferences implements MutableLegacyWidgetSettings {

	public WidgetPreferences(final int appWidgetId, final LegacyWidgetSettings defaults, final Context context) {
		super(appWidgetId, defaults, context);
	}

	@Override
	public void setMinSize(final int minSize, final int tabId) {
		// A value stored for tab 2, for example, goes under the width prefix plus "2".
		sharedPreferences.edit().putInt(context.getString(R.string.key_prefix_widget_width) + tabId, minSize).commit();
	}

	@Override
	public int getLegacyValue(int tabId) {
		final String heightKey = context.getString(R.string.key_prefix_widget_height) + tabId;
		// A tab with no stored height falls back to the legacy defaults for that same tab id.
		return sharedPreferences.getInt(heightKey, getLegacyDefaults().getLegacyValue(tabId));
	}

	@Override
	public void setMaxSize(final int maxSize, final int tabId) {
		sharedPreferences.edit().putInt(context.getString(R.string.key_prefix_widget_height) + tabId, maxSize).commit();
	}

	private LegacyWidgetSettings getLegacyDefaults() {
		// The constructor only accepts LegacyWidgetSettings, so this cast always holds.
		return (LegacyWidgetSettings) defaults;
	}
}
