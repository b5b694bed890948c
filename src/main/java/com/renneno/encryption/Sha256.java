/*
 * Hashes text or bytes with SHA-256 and returns the 32-byte digest as 64 lower-case hex
 * characters.
 */
package com.renneno.encryption;

import org.spongycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests as lower-case hex.
 */
public class Sha256 {
    /**
     * Text is hashed as its UTF-8 bytes, so getSHA256(s) equals getSHA256(s.getBytes(UTF_8)).
     */
    public static String getSHA256(String text) throws NoSuchAlgorithmException {
        return Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getSHA256(byte[] data) throws NoSuchAlgorithmException {
        return Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(data));
    }
}
