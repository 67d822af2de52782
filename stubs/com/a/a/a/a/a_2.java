// Stand-in for the in-app billing sample's Base64, under the name the tree calls. Not the library:
// own code written from the callers; it hands on to java.util.Base64 (standard alphabet, padded, no
// line breaks).
package com.a.a.a.a;

import java.util.Base64;

public class a_2 {

    private a_2() {
    }

    /**
     * encode(byte[])
     */
    public static String a(byte[] source) {
        return Base64.getEncoder().encodeToString(source);
    }

    /**
     * decode(String)
     *
     * @throws b_2 when the text is no Base64
     */
    public static byte[] a(String s) throws b_2 {
        try {
            return Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new b_2("bad Base64 input: " + e.getMessage());
        }
    }
}
