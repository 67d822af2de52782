// Stand-in for Answers (com.crashlytics.android.answers.Answers).
// Not the library: own code written from the callers. It writes to android.util.Log and never throws.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    private static final String TAG = "Answers";

    private static Answers instance;

    public Answers() {
        instance = this;
    }

    /**
     * The last kit made (the one handed to Fabric), or a new one.
     */
    public static Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logCustom(CustomEvent event) {
        // Only writes to the log, where Answers would send the event for analytics.
        Log.i(TAG, "logCustom " + event);
    }
}
