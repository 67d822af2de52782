/*
 * Keeps the collapsed or expanded state of headers in the given SharedPreferences, writing an
 * entry only for collapsed ones and treating a missing entry as expanded.
 */
package com.ixredex.base.view.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixredex.R;
import com.ixredex.base.view.settings.VisibilityPreferences;

/**
 * Stores the expanded state of each header in SharedPreferences.
 * Headers default to being expanded, so only the collapsed ones are stored.
 */
public class PrefsHeaderExpansionStore implements VisibilityPreferences {
	private final String keyPrefix;
	protected final SharedPreferences preferences;

	@SuppressLint("CommitPrefEdits")
	@SuppressWarnings("deprecation")
	public PrefsHeaderExpansionStore(SharedPreferences preferences, Context context, String keyPrefix) {
		// The prefix is fixed at construction; getKey() appends the header id, so each instance
		// only sees keys under its own prefix.
		this.keyPrefix = keyPrefix + context.getResources().getString(R.string.key_prefix_header_list_item_expanded);
		this.preferences = preferences;
	}
	
	@SuppressLint("CommitPrefEdits")
	@Override
	public void setEnabled(String headerId, boolean expanded) {
		String prefKey = getKey(headerId);
		if (expanded) {
			if (!isEnabled(headerId)) {
				this.preferences.edit().remove(prefKey).commit();
			}
		} else {
			// Collapsing always writes false with a synchronous commit(), even if the header was
			// already collapsed.
			this.preferences.edit().putBoolean(prefKey, false).commit();
		}
	}

	@Override
	public boolean isEnabled(String headerId) {
		return this.preferences.getBoolean(getKey(headerId), true);
	}

	private String getKey(String headerId) {
		return this.keyPrefix + headerId;
	}

}
