package com.ixredex.base.view.settings;

/**
 * Legacy reads combined with the writable settings, plus setters for minimum and maximum spans.
 */
public interface MutableLegacyWidgetSettings extends LegacyWidgetSettings, MutableWidgetSettings {

    void setMinSize(int spanX, int spanY);

    void setMaxSize(int spanX, int spanY);
}
