// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), under the name
// the tree calls. Not the library: own code written from the callers. It writes to android.util.Log.
package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class a_2 {

    private static final String TAG = "FirebaseAnalytics";

    private static a_2 instance;

    private a_2() {
    }

    /**
     * getInstance(Context)
     */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * setUserProperty(name, value)
     */
    public void a(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + " = " + value);
    }

    /**
     * logEvent(name, params)
     */
    public void a(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }
}
