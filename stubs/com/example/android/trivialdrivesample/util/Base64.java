// Stand-in for the in-app billing sample's Base64. Not the library: own code written from the
// callers; it hands on to java.util.Base64 (standard alphabet, padded, no line breaks).
package com.example.android.trivialdrivesample.util;

public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    /**
     * @throws Base64DecoderException when the text is no Base64
     */
    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            // Line breaks or spaces make this throw, whereas the sample's decoder skips them.
            return java.util.Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException("bad Base64 input: " + e.getMessage());
        }
    }
}
