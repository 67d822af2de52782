// Stand-in for Answers' CustomEvent (com.crashlytics.android.answers.CustomEvent), under the name
// the tree calls. Not the library: own code written from the callers.
package com.b.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class k {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public k(String name) {
        this.name = name;
    }

    /**
     * putCustomAttribute(key, value)
     */
    public k a(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
