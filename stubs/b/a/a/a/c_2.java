// Stand-in for Fabric (io.fabric.sdk.android.Fabric), under the name the tree calls.
// Not the library: own code written from the callers. It writes to android.util.Log and never throws.
package b.a.a.a;

import android.content.Context;
import android.util.Log;

public class c_2 {

    private static final String TAG = "Fabric";

    private c_2() {
    }

    /**
     * with(Context, Kit...): starts the given kits. Here it only logs them.
     */
    public static c_2 a(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i(TAG, "with " + kit.getClass().getName());
        }
        return new c_2();
    }
}
