// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics).
// Not the library: own code written from the callers. It writes to android.util.Log and never throws.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /**
     * Adds a line to the crash log.
     */
    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * Records a caught exception.
     */
    public static void logException(Throwable throwable) {
        // Only writes to the log, where Crashlytics would record a non-fatal issue to send.
        Log.e(TAG, "logException", throwable);
    }

    /**
     * Sets a key/value pair sent with the next report.
     */
    public static void setString(String key, String value) {
        Log.i(TAG, "setString " + key + " = " + value);
    }
}
