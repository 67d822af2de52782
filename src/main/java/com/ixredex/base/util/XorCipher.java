package com.ixredex.base.util;

import com.example.android.trivialdrivesample.util.Base64;
import com.example.android.trivialdrivesample.util.Base64DecoderException;

public class XorCipher {

    private final byte key;
    private final byte[] keyBytes;

    /**
     * @param key used during encryption by XOR with byte
     * @param keyBytes used during encryption by XOR with array of bytes
     */
    public XorCipher(byte key, byte[] keyBytes) {
        this.key = key;
        this.keyBytes = keyBytes;
    }

    /**
     * Uses the single-byte key, which decrypt does not apply, so output from this method is not
     * reversed by decrypt.
     */
    public String encryptWithByteKey(String str) {
        byte[] input = str.getBytes();
        byte[] output = xorWithByte(input, key);
        return Base64.encode(output);
    }

    public String encryptWithArrayKey(String str) {
        byte[] input = str.getBytes();
        byte[] output = xorWithArray(input, keyBytes);
        return Base64.encode(output);
    }

    /**
     * Reverses encryptWithArrayKey only. Both sides use the platform default charset.
     */
    public String decrypt(String str) throws Base64DecoderException {
        byte[] input = Base64.decode(str);
        byte[] output = xorWithArray(input, keyBytes);
        return new String(output);
    }

    /**
     * Changes input in place; callers pass a fresh array from getBytes.
     */
    private byte[] xorWithByte(byte[] input, byte key) {
        for (int i = 0; i < input.length; i++) {
            input[i] ^= key;
        }
        return input;
    }

    // the outer increment skips one input byte after each pass over the key
    private byte[] xorWithArray(byte[] input, byte[] key) {
        for (int i = 0; i < input.length; i++) {
            for (int j = 0; i < input.length && j < key.length; i++, j++) {
                input[i] ^= key[j];
            }
        }
        return input;
    }
}
