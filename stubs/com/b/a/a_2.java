// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), under the name the tree calls.
// Not the library: own code written from the callers. It writes to android.util.Log and never throws.
package com.b.a;

import android.util.Log;

public class a_2 {

    private static final String TAG = "Crashlytics";

    private a_2() {
    }

    /**
     * log(String): adds a line to the crash log.
     */
    public static void a(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * logException(Throwable): records a caught exception.
     */
    public static void a(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    /**
     * setString(key, value): sets a key/value pair sent with the next report.
     */
    public static void a(String key, String value) {
        Log.i(TAG, "setString " + key + " = " + value);
    }
}
