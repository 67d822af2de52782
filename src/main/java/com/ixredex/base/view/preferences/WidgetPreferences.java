package com.ixredex.base.view.preferences;

import android.content.Context;

import com.ixredex.R;
import com.ixredex.base.view.settings.LegacyWidgetSettings;
import com.ixredex.base.view.settings.MutableLegacyWidgetSettings;

/**
 * Adds size values per screen orientation, whose keys are a resource prefix followed by the
 * orientation.
 */
public class WidgetPreferences extends AppPreferences implements MutableLegacyWidgetSettings {

	public WidgetPreferences(final int appWidgetId, final LegacyWidgetSettings defaults, final Context context) {
		super(appWidgetId, defaults, context);
	}

	@Override
	public void setWidgetWidth(final int width, final int orientation) {
		// A value stored for orientation 2, for example, goes under the width prefix plus "2".
		sharedPreferences.edit().putInt(context.getString(R.string.key_prefix_widget_width) + orientation, width).commit();
	}

	@Override
	public int getWidgetHeight(int orientation) {
		final String heightKey = context.getString(R.string.key_prefix_widget_height) + orientation;
		// An orientation with no stored height falls back to the legacy defaults for it.
		return sharedPreferences.getInt(heightKey, getLegacyDefaults().getWidgetHeight(orientation));
	}

	@Override
	public void setWidgetHeight(final int height, final int orientation) {
		sharedPreferences.edit().putInt(context.getString(R.string.key_prefix_widget_height) + orientation, height).commit();
	}

	private LegacyWidgetSettings getLegacyDefaults() {
		// The constructor only accepts LegacyWidgetSettings, so this cast always holds.
		return (LegacyWidgetSettings) defaults;
	}
}
