package com.ixredex.base.view.settings;

/**
 * Adds getWidgetHeight; LegacyDefaultWidgetSettings returns 0 whatever orientation it is given.
 */
public interface LegacyWidgetSettings extends WidgetSettings {

    int getWidgetHeight(int orientation);

}
