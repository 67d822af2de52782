/*
 * Boolean flags addressed by string key, read and written one key at a time.
 */
package com.ixredex.base.view.settings;

public interface PreferenceStore {

    boolean isEnabled(String key);

    void setEnabled(String key, boolean enabled);

}
