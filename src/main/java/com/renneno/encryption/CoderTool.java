/*
 * Shared contract of Base64Tool and Hex16Tool, so callers can swap text encodings.
 */
package com.renneno.encryption;

/**
 * Turns bytes into text and back.
 */
public interface CoderTool {
    String encodeToString(byte[] data);

    byte[] decodeToBytes(String text);
}
