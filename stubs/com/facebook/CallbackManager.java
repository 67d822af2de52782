// Stand-in for the Facebook SDK's com.facebook.CallbackManager. Not the library: own code written
// from the callers.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Hands an activity result on to the callback registered for its request code.
 */
public interface CallbackManager {

    /**
     * @return true when a registered callback took the result
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
