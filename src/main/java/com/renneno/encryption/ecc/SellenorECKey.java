/*
 * Turns a hex public key into a chain address. getAddress hashes the decoded key bytes, adds a
 * version byte and a checksum, and base58-encodes the 25-byte result.
 */
package com.renneno.encryption.ecc;

import org.spongycastle.crypto.digests.RIPEMD160Digest;
import org.spongycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A public key of the chain and the address it owns: Base58Check of version byte 0x00 and
 * RIPEMD160(SHA256(public key)).
 */
public class SellenorECKey {
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    private final byte[] pubKey;

    private SellenorECKey(byte[] pubKey) {
        this.pubKey = pubKey;
    }

    public static SellenorECKey toECKeyFromPubKeyHex(String pubKeyHex) {
        return new SellenorECKey(Hex.decode(pubKeyHex));
    }

    public String getAddress() {
        RIPEMD160Digest ripemd = new RIPEMD160Digest();
        byte[] sha = sha256(pubKey);
        ripemd.update(sha, 0, sha.length);
        // Byte 0 stays 0 as the version, and doFinal writes the 20-byte hash into bytes 1 to 20.
        byte[] payload = new byte[21 + 4];
        ripemd.doFinal(payload, 1);
        // The checksum is the first 4 bytes of a double SHA-256 over bytes 0 to 20; it is placed
        // in bytes 21 to 24.
        byte[] check = sha256(sha256(java.util.Arrays.copyOf(payload, 21)));
        System.arraycopy(check, 0, payload, 21, 4);
        return base58(payload);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Dividing by 58 yields digits least significant first, and the final reverse puts them in
     * order. Each leading zero byte adds a '1', which the number alone would drop. Example: bytes
     * 0,0,58 give digits '1' then '2', then '1','1', reversed to "1121".
     */
    private static String base58(byte[] data) {
        StringBuilder sb = new StringBuilder();
        BigInteger value = new BigInteger(1, data);
        BigInteger base = BigInteger.valueOf(58);
        while (value.signum() > 0) {
            BigInteger[] qr = value.divideAndRemainder(base);
            sb.append(ALPHABET.charAt(qr[1].intValue()));
            value = qr[0];
        }
        for (int i = 0; i < data.length && data[i] == 0; i++) {
            sb.append('1');
        }
        return sb.reverse().toString();
    }
}
