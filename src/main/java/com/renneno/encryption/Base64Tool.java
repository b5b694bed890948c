/*
 * Converts bytes to Base64 text and back. The static helpers do the work, and the CoderTool
 * instance methods delegate to them, so both routes give the same text.
 */
package com.renneno.encryption;

import org.spongycastle.util.encoders.Base64;

/**
 * Base64 text of bytes.
 */
public class Base64Tool implements CoderTool {
    public static String Base64Encode(byte[] data) {
        return Base64.toBase64String(data);
    }

    public static byte[] Base64Decode(String text) {
        return Base64.decode(text);
    }

    @Override
    public String encodeToString(byte[] data) {
        return Base64Encode(data);
    }

    @Override
    public byte[] decodeToBytes(String text) {
        return Base64Decode(text);
    }
}
