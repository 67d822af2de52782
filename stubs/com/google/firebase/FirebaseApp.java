// Stand-in for com.google.firebase.FirebaseApp. Not the library: own code written from the callers.
// No Firebase app is ever set up here, so getApps is always empty.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    private FirebaseApp() {
    }

    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }
}
