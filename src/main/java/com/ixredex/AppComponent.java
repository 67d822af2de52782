/*
 * Supplies the application's ComponentProvider; inject(FacebookLoginActivity) has an empty body,
 * so calling it changes nothing in the activity.
 */
package com.ixredex;

import com.ixredex.base.core.ComponentProvider;
import com.ixredex.base.model.facebook.FacebookLoginActivity;

/**
 * The application's component. FacebookLoginActivity takes its objects from the application
 * itself, so there is nothing to inject into it.
 */
public class AppComponent implements ComponentProvider {

    @Override
    public void inject(FacebookLoginActivity activity) {
    }
}
