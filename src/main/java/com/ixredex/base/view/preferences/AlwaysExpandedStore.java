package com.ixredex.base.view.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixredex.base.view.settings.ReminderPreferences;

/**
 * Reports every header as expanded and ignores changes to the expanded state.
 */
public class AlwaysExpandedStore implements ReminderPreferences {

	protected final SharedPreferences preferences;
	
	public AlwaysExpandedStore(SharedPreferences preferences, Context context,
								String keyPrefix) {
		this.preferences = preferences;
	}

	@Override
	public void setEnabled(String headerId, boolean isEnabled) {
		// Do nothing - cannot change the expanded state
	}

	/**
	 * Returns true for any headerId, null included, so it never matters that setEnabled() has no
	 * effect.
	 */
	@Override
	public boolean isEnabled(String headerId) {
		return true;
	}

}
