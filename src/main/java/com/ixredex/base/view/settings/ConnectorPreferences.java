/*
 * Adds nothing to PreferenceStore. MutableWidgetSettings hands one out from
 * getConnectorPreferences.
 */
package com.ixredex.base.view.settings;

public interface ConnectorPreferences extends PreferenceStore {

}
