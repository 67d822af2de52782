package com.ixredex.base.view.settings;

/**
 * Marker type for visibility flags; adds nothing to PreferenceStore.
 */
public interface VisibilityPreferences extends PreferenceStore {

}
