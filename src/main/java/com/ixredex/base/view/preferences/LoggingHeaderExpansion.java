/*
 * Persists collapsed headers in the given SharedPreferences under per-header keys, logging each
 * change at info level before storage is touched; a header with no stored entry reads as expanded.
 */
package com.ixredex.base.view.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.AppearancePreferences;

/**
 * Stores the expanded state of each header in SharedPreferences.
 * Headers default to being expanded, so only the collapsed ones are stored.
 */
public class LoggingHeaderExpansion implements AppearancePreferences {

	private static final Logger log = Logs.getLogger(LoggingHeaderExpansion.class);

	private final String keyPrefix;
	protected final SharedPreferences preferences;

	@SuppressLint("CommitPrefEdits")
	@SuppressWarnings("deprecation")
	public LoggingHeaderExpansion(SharedPreferences preferences, Context context, String keyPrefix) {
		// The prefix combines the caller's prefix with a resource string, so with prefix "a" and
		// header "b" the stored key is "a" + that resource text + "b"; distinct caller prefixes
		// keep separate header sets apart.
		this.keyPrefix = keyPrefix + context.getResources().getString(R.string.key_prefix_header_list_item_expanded);
		this.preferences = preferences;
	}
	
	@SuppressLint("CommitPrefEdits")
	@Override
	public void setEnabled(String lowerCaseViewId, boolean expanded) {
		log.info("setHeaderExpanded() {} -> {}", lowerCaseViewId, expanded);
		String prefKey = getKey(lowerCaseViewId);
		if (expanded) {
			// Removing the entry rather than writing true keeps the store holding only collapsed
			// headers, and the check skips a commit when nothing is stored.
			if (!isEnabled(lowerCaseViewId)) {
				this.preferences.edit().remove(prefKey).commit();
			}
		} else {
			this.preferences.edit().putBoolean(prefKey, false).commit();
		}
	}

	@Override
	public boolean isEnabled(String lowerCaseViewId) {
		return this.preferences.getBoolean(getKey(lowerCaseViewId), true);
	}

	private String getKey(String lowerCaseViewId) {
		return this.keyPrefix + lowerCaseViewId;
	}

}
