/*
 * Carries an event name and its parameters in two forms: strings in a map, which RemoteEngine
 * sends, and typed values in a Bundle, which the Firebase and Facebook engines send.
 */
package com.ixredex.base.analytics;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

class Event {
    private final String name;
    private final Map<String, String> properties = new HashMap<>();
    private final Bundle bundle = new Bundle();

    public Event(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    Map<String, String> getProperties() {
        return properties;
    }

    Bundle getBundle() {
        return bundle;
    }

    /**
     * Booleans go into the map as "true" or "false".
     */
    Event putBoolean(String key, boolean value) {
        properties.put(key, Boolean.toString(value));
        this.bundle.putBoolean(key, value);
        return this;
    }

    Event putString(String key, String value) {
        properties.put(key, value);
        this.bundle.putString(key, value);
        return this;
    }
}
