// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger. Not the library: own code
// written from the callers. It sends nothing: it writes the events to android.util.Log.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.GraphRequest;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private static String userId;

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        // Nothing is sent, whereas the SDK's activateApp logs an app activation event to Facebook.
        Log.i(TAG, "activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static synchronized String getUserID() {
        return userId;
    }

    public static synchronized void setUserID(String userID) {
        userId = userID;
        Log.i(TAG, "setUserID " + userID);
    }

    /**
     * No request is made, so the callback is not called.
     */
    public static void updateUserProperties(Bundle userProperties, GraphRequest.Callback callback) {
        Log.i(TAG, "updateUserProperties " + userProperties);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + parameters);
    }
}
