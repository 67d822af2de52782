// Stand-in for the Facebook SDK's com.facebook.GraphResponse. Not the library: own code written from
// the callers.
package com.facebook;

public class GraphResponse {

    /**
     * The SDK also parses this body for getJSONObject; here callers parse the text.
     */
    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    /**
     * @return null when the request succeeded
     */
    public FacebookRequestError getError() {
        return error;
    }

    /**
     * @return the body as received, null when no connection was made
     */
    public String getRawResponse() {
        return rawResponse;
    }
}
