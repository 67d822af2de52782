/*
 * Hands out sequential notification ids and keeps the last one in its own preferences file, so
 * numbering continues after the process restarts.
 */
package com.ixredex.base.birthdaynotifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixredex.base.util.PreferencesProvider;

public class NotificationIdGenerator {

    static synchronized int nextNotificationId(Context ctx) {
        PreferencesProvider preferencesProvider = new PreferencesProvider();
        SharedPreferences preferences = preferencesProvider.getNotificationIdPreferences(ctx);
        // When nothing is stored the default is -1, so the first id is 0.
        int notificationId = preferences.getInt("KEY_LAST_NOTIFICATION_ID", -1) + 1;
        preferences.edit().putInt("KEY_LAST_NOTIFICATION_ID", notificationId).commit();
        return notificationId;
    }

}
