// Stand-in for the Facebook SDK's com.facebook.FacebookRequestError. Not the library: own code
// written from the callers. It is made from an {"error":{"code":..,"message":..}} body or from a
// connection failure (code -1, the exception as message).
package com.facebook;

public final class FacebookRequestError {

    /**
     * The error code when the body carried none, or there was no body.
     */
    static final int INVALID_ERROR_CODE = -1;

    /**
     * The status and type feed only toString, while the SDK also offers getRequestStatusCode and
     * getErrorType.
     */
    private final int requestStatusCode;
    private final int errorCode;
    private final String errorType;
    private final String errorMessage;

    FacebookRequestError(int requestStatusCode, int errorCode, String errorType, String errorMessage) {
        this.requestStatusCode = requestStatusCode;
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + requestStatusCode + ", errorCode: " + errorCode + ", errorType: " + errorType
                + ", errorMessage: " + errorMessage + "}";
    }
}
