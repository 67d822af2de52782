/*
 * Runs a Facebook login with event read permissions as its own screen and stores the resulting
 * access token. onCreate builds the layout and a callback manager, registers a login callback
 * bound to this activity, and starts the login. The SDK's answer comes back through
 * onActivityResult, which hands it to the callback manager. Success saves the token, broadcasts a
 * settings change and closes the screen; an error or a cancel shows a failure toast and closes it.
 */
package com.ixredex.base.model.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixredex.R;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.facebook.FacebookUtils;
import com.ixredex.base.util.error.ErrorReporter;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.ChangeType;
import com.ixredex.common.util.SetBuilder;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class FacebookLoginActivity extends Activity {

	private static final Logger LOG = Logs.getLogger(FacebookLoginActivity.class);

	private CallbackManager callbackManager;
	/**
	 * Set only on success, after the token is saved; onStop reads it to close the screen once
	 * login has gone through.
	 */
	private boolean loginSucceeded = false;

	private void initLogin() {

		LOG.info("onCreateUnsafe() >>>");

		setContentView(R.layout.facebook_login_activity);

		findViewById(R.id.facebook_login_activity_login_layout).setVisibility(View.VISIBLE);

		AgendaApplication application = (AgendaApplication)getApplication();
		application.getComponent().inject(this);

		// The callback manager must exist and hold the callback before login starts, because
		// onActivityResult forwards every result to it.
		callbackManager = CallbackManager.Factory.create();
		LoginManager lm = LoginManager.getInstance();
		lm.registerCallback(callbackManager, new FacebookLoginCallback(this));

		LOG.info("onCreateUnsafe() login...");
		LoginManager.getInstance().logInWithReadPermissions(this, FacebookUtils.eventPermissions);

		LOG.info("onCreateUnsafe() <<<");
	}

	void handleLoginError(FacebookException error) {
		LOG.error("onLoginError() {}", error);
		showErrorToast();
		finish();
	}

	void handleLoginSuccess(LoginResult loginResult) {
		LOG.info("onLoginSuccess() ");
		AccessToken accessToken = loginResult.getAccessToken();
		LOG.info("onLoginSuccess() permissions: {}", accessToken.getPermissions());
		// The token is saved before finishWithSuccess runs, so it is already stored when the
		// change broadcast goes out.
		getAgendaApplication().getFacebookTokenStore().saveToken(accessToken);
		finishWithSuccess();
	}

	final void handleLoginCancel() {
		LOG.debug("onLoginCancel() ");
		showErrorToast();
		finish();
	}

	private void finishWithSuccess() {
		loginSucceeded = true;
		LOG.info("onLoginSuccess()");
		// The config-changed intent carries a change set holding only FACEBOOK_CONNECTOR, so
		// receivers can tell that just the Facebook connector changed.
		sendBroadcast(getAgendaApplication().getUiFactory().createIntentFactory().createConfigChangedIntent(this, new SetBuilder<ChangeType>(ChangeType.FACEBOOK_CONNECTOR).getItems()));
		Toast.makeText(this, getResources().getString(R.string.facebook_login_activity_success), Toast.LENGTH_LONG).show();
		finish();
	}

	private AgendaApplication getAgendaApplication() {
		return (AgendaApplication)getApplication();
	}

	private void showErrorToast() {
		LOG.info("showErrorToast() ");
		Toast.makeText(this, getResources().getString(R.string.facebook_login_activity_failure), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOG.info("onActivityResult() {} {} {}", requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first; the callback manager then dispatches the result to the login callback
		// registered in initLogin.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onCloseClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An exception thrown during setup is reported rather than rethrown, so the activity stays
		// open with no login in progress.
		try {
			initLogin();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Once login has succeeded, leaving the foreground also finishes the activity so that it
		// does not return.
		if (loginSucceeded) {
			finish();
		}
	}

}
