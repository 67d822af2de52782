/*
 * Declares one inject method per screen that takes its objects from the provider; AppComponent
 * implements it.
 */
package com.ixredex.base.core;

import com.ixredex.base.model.facebook.FacebookLoginActivity;

/**
 * Hands the application's objects to the screens that ask for them.
 */
public interface ComponentProvider {

    void inject(FacebookLoginActivity activity);
}
