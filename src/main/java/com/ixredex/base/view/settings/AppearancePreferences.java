/*
 * Adds nothing to PreferenceStore. MutableWidgetSettings hands one out from
 * getAppearancePreferences.
 */
package com.ixredex.base.view.settings;

public interface AppearancePreferences extends PreferenceStore {

}
