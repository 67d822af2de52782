/*
 * Extends the feature-driven widget defaults with the legacy height read; every other value comes
 * from the parent class.
 */
package com.ixredex.base.view.settings;

import android.content.Context;

public class LegacyDefaultWidgetSettings extends DefaultWidgetSettings implements LegacyWidgetSettings {

    public LegacyDefaultWidgetSettings(Context context) {
        super(context);
    }

    /**
     * Ignores the orientation and always returns 0.
     */
    @Override
    public int getWidgetHeight(int orientation) {
        return 0;
    }
}
