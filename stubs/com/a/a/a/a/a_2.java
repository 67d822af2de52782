// Stand-in for the in-app billing sample's Base64, under the name the tree calls. Not the library:
// own code written from the callers; it hands on to android.util.Base64 (standard alphabet, padded,
// no line breaks).
package com.a.a.a.a;

import android.util.Base64;

public class a_2 {

    private a_2() {
    }

    /**
     * encode(byte[])
     */
    public static String a(byte[] source) {
        return Base64.encodeToString(source, Base64.NO_WRAP);
    }

    /**
     * decode(String)
     *
     * @throws b_2 when the text is no Base64
     */
    public static byte[] a(String s) throws b_2 {
        try {
            return Base64.decode(s, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new b_2("bad Base64 input: " + e.getMessage());
        }
    }
}
