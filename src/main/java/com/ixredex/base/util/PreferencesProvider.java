/*
 * Gathers the names of the app's private SharedPreferences files, one getter per concern, so every
 * caller for the same concern opens the same file. Changing a name string points callers at a
 * different file, and values stored under the old name are no longer read.
 */
package com.ixredex.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesProvider {

    public SharedPreferences getGlobalPreferences(Context ctx) {
        return ctx.getSharedPreferences("com.ixredex.base.view.config.preferences.PreferencesViewConfig_global",
                Context.MODE_PRIVATE);
    }

    /**
     * Each view id gets its own file, named by appending the decimal id to the base name; for id 3
     * the name ends in "PreferencesViewConfig3".
     */
    public SharedPreferences getViewConfigPreferences(int id, Context ctx) {
        return ctx.getSharedPreferences(
                "com.ixredex.base.view.config.preferences.PreferencesViewConfig"
                + Integer.toString(id), Context.MODE_PRIVATE);
    }

    public SharedPreferences getVersionHandlerPreferences(Context ctx) {
        return ctx.getSharedPreferences("VersionHandler", Context.MODE_PRIVATE);
    }

    public SharedPreferences getFeatureManagerPreferences(Context ctx) {
        return ctx.getSharedPreferences("FeatureManager", Context.MODE_PRIVATE);
    }

    /**
     * Holds the last issued id read and written by NotificationIdGenerator.
     */
    public SharedPreferences getNotificationIdPreferences(Context ctx) {
        return ctx.getSharedPreferences(
                "com.ixredex.base.birthdaynotifier.NotificationIdGenerator", Context.MODE_PRIVATE);
    }

    public SharedPreferences getFacebookPreferences(Context ctx) {
        return ctx.getSharedPreferences("Facebook", Context.MODE_PRIVATE);
    }

    public SharedPreferences getAnalyticsPreferences(Context ctx) {
        return ctx.getSharedPreferences("Analytics", Context.MODE_PRIVATE);
    }

    public SharedPreferences getFabricAnswersPreferences(Context ctx) {
        return ctx.getSharedPreferences("FabricAnswers", Context.MODE_PRIVATE);
    }
}
