/*
 * Writes a fixed ANDROID_ID into secure settings before the superclass onCreate runs, so the app's
 * startup code already finds one.
 */
package com.ixredex;

import android.provider.Settings;

/**
 * The application as a device runs it. A device always has an ANDROID_ID (the Facebook token
 * store keys its cipher with it); Robolectric's has none, so it is set before the app starts.
 */
public class DeviceTestApp extends IxreDexApp15 {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21e4b07d68");
        super.onCreate();
    }
}
