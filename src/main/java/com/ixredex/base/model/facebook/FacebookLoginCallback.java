/*
 * Forwards each of the three outcomes of a Facebook login to the matching handler on the
 * FacebookLoginActivity given at construction: success with its result, cancel, or error with its
 * exception. It keeps no other state.
 */
package com.ixredex.base.model.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Hands the login result from LoginManager on to the activity.
 */
class FacebookLoginCallback implements FacebookCallback<LoginResult> {

	private final FacebookLoginActivity activity;

	FacebookLoginCallback(FacebookLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		activity.handleLoginSuccess(loginResult);
	}

	@Override
	public void onCancel() {
		activity.handleLoginCancel();
	}

	@Override
	public void onError(FacebookException error) {
		activity.handleLoginError(error);
	}
}
