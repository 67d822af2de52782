// Stand-in for the Facebook SDK's com.facebook.HttpMethod. Not the library: own code written from
// the callers.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET exists, whereas the SDK also has POST and DELETE.
     */
    GET
}
