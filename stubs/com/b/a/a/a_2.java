// Stand-in for Answers (com.crashlytics.android.answers.Answers), under the name the tree calls.
// Not the library: own code written from the callers. It writes to android.util.Log and never throws.
package com.b.a.a;

import android.util.Log;

import b.a.a.a.Kit;

public class a_2 extends Kit {

    private static final String TAG = "Answers";

    private static a_2 instance;

    public a_2() {
        instance = this;
    }

    /**
     * getInstance(): the last kit made (the one handed to Fabric), or a new one.
     */
    public static a_2 c() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * logCustom(CustomEvent)
     */
    public void a(k event) {
        Log.i(TAG, "logCustom " + event);
    }
}
