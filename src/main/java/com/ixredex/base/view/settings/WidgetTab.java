/*
 * Widget tabs with stable integer ids. DefaultWidgetSettings counts all constants as its tab
 * count, and ViewSettingsHelper walks every constant when comparing tab visibility.
 */
package com.ixredex.base.view.settings;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

/**
 * Ids 0 to 3 follow declaration order, and fromId maps them back. Adding a tab needs a new case
 * in fromId.
 */
public enum WidgetTab {

    SUMMARY(0),
    CALENDAR(1),
    BIRTHDAY(2),
    FACEBOOK(3);

    private static final Logger LOG = Logs.getLogger(WidgetTab.class);

    private final int tabId;

    WidgetTab(int tabId) {
        this.tabId = tabId;
    }

    public int getId() {
        return tabId;
    }

    /**
     * An unknown id is logged with a newly created exception rather than thrown, and the method
     * returns null; for example, fromId(4) logs and yields null, so callers must check the result.
     */
    public static WidgetTab fromId(int id) {
        WidgetTab widgetTab = null;
        switch (id) {
            case 0:
                widgetTab = SUMMARY;
                break;
            case 1:
                widgetTab = CALENDAR;
                break;
            case 2:
                widgetTab = BIRTHDAY;
                break;
            case 3:
                widgetTab = FACEBOOK;
                break;
            default:
                LOG.error("fromId() ", new RuntimeException("Unexpected tab id: " + id));
        }
        return widgetTab;
    }
}
