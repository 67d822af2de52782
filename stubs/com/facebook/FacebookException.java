// Stand-in for the Facebook SDK's com.facebook.FacebookException. Not the library: own code written
// from the callers.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
