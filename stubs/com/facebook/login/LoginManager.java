// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. Not the library: own code written
// from the callers. A login starts no Facebook screen: the result comes to the activity's
// onActivityResult with REQUEST_CODE, as Android would deliver it, and the activity hands it to its
// CallbackManager. A result intent carrying EXTRA_ACCESS_TOKEN (and EXTRA_USER_ID) is a success,
// RESULT_CANCELED a cancel, EXTRA_ERROR (a message) an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.Collections;

public class LoginManager {

    public static final int REQUEST_CODE = 0xface;

    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.AccessToken";
    public static final String EXTRA_USER_ID = "com.facebook.UserId";
    public static final String EXTRA_ERROR = "com.facebook.Error";

    private static final String TAG = "LoginManager";

    private static LoginManager instance;

    /**
     * The permissions of the last login: a token from its result is granted these.
     */
    private Collection<String> permissions = Collections.emptySet();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return deliverResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = permissions;
        Log.i(TAG, "logInWithReadPermissions " + permissions + " (no login screen; the result comes to onActivityResult)");
    }

    private boolean deliverResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (token != null) {
            AccessToken accessToken = new AccessToken(token, null, data.getStringExtra(EXTRA_USER_ID), permissions,
                    null, null, null, null);
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onError(new FacebookException("login result without access token"));
        }
        return true;
    }
}
