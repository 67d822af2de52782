package com.ixredex.base.view.settings;

/**
 * Legacy reads combined with the writable settings, plus setters for the width and height per
 * screen orientation.
 */
public interface MutableLegacyWidgetSettings extends LegacyWidgetSettings, MutableWidgetSettings {

    void setWidgetWidth(int width, int orientation);

    void setWidgetHeight(int height, int orientation);
}
