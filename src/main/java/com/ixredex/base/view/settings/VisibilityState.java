/*
 * Two visibility states with fixed integer codes; getCode and fromCode convert between them, and
 * fromCode throws a RuntimeException for any code other than 0 or 1.
 */
package com.ixredex.base.view.settings;

public enum VisibilityState {
    VISIBLE(0),
    HIDDEN(1);

    private final int code;

    VisibilityState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static VisibilityState fromCode(int code) {
        switch (code) {
            case 0:
                return VISIBLE;
            case 1:
                return HIDDEN;
            default:
                throw new RuntimeException("Unexpected EventStatus id: " + code);
        }
    }
}
