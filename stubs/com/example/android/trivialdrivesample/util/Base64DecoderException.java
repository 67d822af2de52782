// Stand-in for the in-app billing sample's Base64DecoderException. Not the library: own code
// written from the callers.
package com.example.android.trivialdrivesample.util;

public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
