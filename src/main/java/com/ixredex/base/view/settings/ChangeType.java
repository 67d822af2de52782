/*
 * Kinds of change that ViewSettingsHelper reports when it compares live settings with a snapshot.
 */
package com.ixredex.base.view.settings;

public enum ChangeType {
    ANDROID_CONNECTOR,
    FACEBOOK_CONNECTOR,
    WEATHER_CONNECTOR,
    VIEW_APPEARANCE,
    VIEW_VISIBILITY,
    FETCH_PERIOD
}
