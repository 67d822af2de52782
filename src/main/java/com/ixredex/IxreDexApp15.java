/*
 * Application subclass that picks the UI factory by the running Android version and names the
 * store.
 */
package com.ixredex;

import android.os.Build;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.util.UiFactory;

public class IxreDexApp15 extends AgendaApplication{


    @Override
    public UiFactory getUiFactory() {
        // Checks run from newest to oldest: API 26 and up gets Api26Factory, 16 to 25
        // Api16Factory, older DefaultFactory; each call builds a new factory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Api26Factory();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new Api16Factory();

        } else {
            return new DefaultFactory();
        }
    }

    @Override
    public String getStoreName() {
        return "play";
    }
}
