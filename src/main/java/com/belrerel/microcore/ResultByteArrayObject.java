/*
 * Output holder for native calls; data stays null until filled.
 */
package com.belrerel.microcore;

public class ResultByteArrayObject {
    private byte[] data;

    public byte[] getData() {
        return data;
    }
}
