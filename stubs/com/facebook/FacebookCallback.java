// Stand-in for the Facebook SDK's com.facebook.FacebookCallback. Not the library: own code written
// from the callers.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
