// Stand-in for the in-app billing sample's Base64DecoderException, under the name the tree calls.
// Not the library: own code written from the callers.
package com.a.a.a.a;

public class b_2 extends Exception {

    public b_2(String message) {
        super(message);
    }
}
