/*
 * Keeps user properties in SharedPreferences under a "property_" prefix and sends a
 * "daily_heartbeat" event carrying all of them, through the subclass's send, when a property is
 * set on a calendar day other than that of the stored report timestamp. The very first property
 * set only records the timestamp, so the first heartbeat waits for another day.
 */
package com.ixredex.base.analytics;

import android.content.SharedPreferences;

import com.ixredex.common.util.parser.DateTimeUtils;

import java.util.Calendar;

abstract class AbstractDailyReportEngine implements AnalyticsEngine {
    private final SharedPreferences prefs;

    protected AbstractDailyReportEngine(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public final synchronized void setUserProperty(String property, String value) {
        prefs.edit().putString("property_" + property, value).commit();

        long lastHeartbeatAt = prefs.getLong("last_daily_report_timestamp", 0);

        Calendar lastHeartbeatDay = Calendar.getInstance();
        lastHeartbeatDay.setTimeInMillis(lastHeartbeatAt);
        Calendar today = Calendar.getInstance();

        // A zero timestamp means none is stored yet, which is also what the getLong default
        // yields.
        if (lastHeartbeatAt == 0) {
            updateReportTimestamp();
        } else if (!DateTimeUtils.isSameDay(lastHeartbeatDay, today)) {
            sendDailyHeartbeat();
        }
    }

    @Override
    public final void logEvent(Event event) {
        // Only this event name gets the stored country and language added, and the Event is
        // changed in place.
        if ("email_cant_add_widget".equals(event.getName())) {
            event.putString("country", getProperty("country"));
            event.putString("language", getProperty("language"));
        }
        send(event);
    }

    protected abstract void send(Event event);

    private void sendDailyHeartbeat() {
        Event event = new Event("daily_heartbeat");
        for (String property : Analytics.getEventKeys()) {
            String value = prefs.getString("property_" + property, null);
            if (value != null) {
                event.putString(property, value);
            }
        }
        send(event);
        // Resetting the timestamp after sending keeps later property writes on the same day from
        // sending again.
        updateReportTimestamp();
    }

    private void updateReportTimestamp() {
        prefs.edit().putLong("last_daily_report_timestamp", System.currentTimeMillis()).commit();
    }

    private String getProperty(String key) {
        return prefs.getString("property_" + key, null);
    }

}
