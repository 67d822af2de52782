// Stand-in for Fabric (io.fabric.sdk.android.Fabric).
// Not the library: own code written from the callers. It writes to android.util.Log and never throws.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    /**
     * Starts the given kits. Here it only logs them.
     */
    public static Fabric with(Context context, Kit... kits) {
        // Only logs each kit here, unlike Fabric, which initializes them.
        for (Kit kit : kits) {
            Log.i(TAG, "with " + kit.getClass().getName());
        }
        return new Fabric();
    }
}
