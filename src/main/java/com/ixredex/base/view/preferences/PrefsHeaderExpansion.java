/*
 * Records collapsed headers in the given SharedPreferences under keys built from a caller prefix,
 * a resource string and the header id, reading any header without an entry as expanded.
 */
package com.ixredex.base.view.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixredex.R;
import com.ixredex.base.view.settings.ConnectorPreferences;

/**
 * Stores the expanded state of each header in SharedPreferences.
 * Headers default to being expanded, so only the collapsed ones are stored.
 */
public class PrefsHeaderExpansion implements ConnectorPreferences {
	private final String keyPrefix;
	protected final SharedPreferences preferences;

	@SuppressLint("CommitPrefEdits")
	@SuppressWarnings("deprecation")
	public PrefsHeaderExpansion(SharedPreferences preferences, Context context, String keyPrefix) {
		this.keyPrefix = keyPrefix + context.getResources().getString(R.string.key_prefix_header_list_item_expanded);
		this.preferences = preferences;
	}
	
	@SuppressLint("CommitPrefEdits")
	@Override
	public void setEnabled(String headerId, boolean expanded) {
		String prefKey = getKey(headerId);
		if (expanded) {
			// Expanding deletes the stored false instead of writing true, and skips the commit
			// entirely when the header already reads as expanded.
			if (!isEnabled(headerId)) {
				this.preferences.edit().remove(prefKey).commit();
			}
		} else {
			this.preferences.edit().putBoolean(prefKey, false).commit();
		}
	}

	@Override
	public boolean isEnabled(String headerId) {
		// Default true makes a missing key mean expanded.
		return this.preferences.getBoolean(getKey(headerId), true);
	}

	private String getKey(String headerId) {
		return this.keyPrefix + headerId;
	}

}
