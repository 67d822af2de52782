/*
 * Adds no methods to the keyed boolean PreferenceStore contract.
 */
package com.ixredex.base.view.settings;

public interface ReminderPreferences extends PreferenceStore {

}
