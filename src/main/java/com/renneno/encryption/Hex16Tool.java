/*
 * Hex form of CoderTool: encodeToString and decodeToBytes are inverse calls on the spongycastle
 * Hex encoder.
 */
package com.renneno.encryption;

import org.spongycastle.util.encoders.Hex;

/**
 * Lower-case hex text of bytes.
 */
public class Hex16Tool implements CoderTool {
    @Override
    public String encodeToString(byte[] data) {
        return Hex.toHexString(data);
    }

    @Override
    public byte[] decodeToBytes(String text) {
        return Hex.decode(text);
    }
}
