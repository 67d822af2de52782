package com.ixredex.base.view.settings;

/**
 * Adds getLegacyValue; LegacyDefaultWidgetSettings returns 0 whatever default it is given.
 */
public interface LegacyWidgetSettings extends WidgetSettings {

    int getLegacyValue(int defaultValue);

}
