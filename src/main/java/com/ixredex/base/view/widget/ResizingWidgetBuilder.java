/*
 * Extends the list widget builder only to change the minimum height: legacy settings supply a
 * height per screen orientation, and other settings or a height of zero or less fall back to the
 * superclass value.
 */
package com.ixredex.base.view.widget;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.MutableLegacyWidgetSettings;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.base.widget.GridSize;

/**
 * RemoteViews builder that prefers the legacy widget height for the current orientation when one is set.
 */
public class ResizingWidgetBuilder extends ListWidgetBuilder {

    private static final Logger logger = Logs.getLogger(ResizingWidgetBuilder.class);

    public ResizingWidgetBuilder(int appWidgetId, AgendaApplication appContext) {
        super(appWidgetId, appContext);
    }

    @Override
    protected int getWidgetMinHeight(GridSize gridSize, MutableWidgetSettings widgetSettings) {
        int minHeight = 0;

        // Only legacy settings carry per-orientation heights; for any other settings minHeight
        // stays 0 and the fallback below applies.
        if (widgetSettings instanceof MutableLegacyWidgetSettings) {
            int orientation = application.getResources()
                    .getConfiguration().orientation;
            minHeight = ((MutableLegacyWidgetSettings) widgetSettings).getWidgetHeight(orientation);
        }

        // Example: a legacy height of 0 stored for landscape sends a landscape request to the
        // superclass value.
        if (minHeight <= 0) {
            minHeight = super.getWidgetMinHeight(gridSize, widgetSettings);
        }

        logger.debug("getWidgetHeight() widgetHeight: {}", minHeight);
        return minHeight;
    }
}
