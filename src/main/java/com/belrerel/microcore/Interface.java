/*
 * Loads the native library microcore-lib when the class is first initialized and exposes its
 * functions as static native methods for setup, keystores, keys, addresses, encryption, hashing,
 * signing and hex conversion. Most methods return an int; text and byte results are written into a
 * ResultStringObject or ResultByteArrayObject passed in, and the caller reads them with getData
 * after the call returns.
 */
package com.belrerel.microcore;

import com.orhanobut.logger.Logger;

public class Interface {
    static {
        Logger.d("load so...");
        // If the library can't be found or linked, loadLibrary throws UnsatisfiedLinkError and the
        // class fails to initialize, so none of these methods can be called; the second log line
        // only appears after a successful load.
        System.loadLibrary("microcore-lib");
        Logger.d("load OK.");
    }

    public static native String stringFromJNI(int length);

    public static native String stringCheck(String str);

    public static native int mcInit();

    public static native int mcUnInit();

    public static native int mcCreate();

    public static native int mcDestroy(int hMicroCore);

    public static native int mcGenerateKeystore(String password, String cipher, String id, int style, ResultStringObject output);

    public static native int mcRestoreKeystore(int type, String secret, String password, String cipher, ResultStringObject output);

    public static native int mcStart(int hMicroCore, String nodeInfo);

    public static native int mcStop(int hMicroCore);

    public static native int mcMakeNewKey(boolean autoCompressKey, ResultStringObject output);

    public static native boolean mcVerifyPrivKey(String PrivKey);

    public static native int mcGetAddress(String PubKey, ResultStringObject output);

    public static native boolean mcVerifyAddress(String address);

    public static native int mcGetPubKey(String PrivKey, ResultStringObject output);

    public static native int mcEncrypt(byte[] data, int dataLen, String PubKey, String magicStr, ResultByteArrayObject output);

    public static native int mcDecrypt(byte[] data, int dataLen, String PrivKey, String magicStr, ResultByteArrayObject output);

    /**
     * Unlike the other byte results, the hash is written into an array the caller allocates, not
     * into a ResultByteArrayObject.
     */
    public static native int mcHash256(byte[] data, int dataLen, byte[] output);

    public static native int mcSignHash256(String PrivKey, byte[] data, ResultByteArrayObject output);

    public static native boolean mcVerifySignHash256(String PubKey, byte[] data, byte[] output,int ret);

    public static native int mcSignCompactHash256(String PrivKey, byte[] data, ResultByteArrayObject output);

    public static native boolean mcRecoverSignCompactHash256(byte[] data, byte[] signature, int recid, ResultStringObject output);

    public static native int mcDecodeKeystore(String str, String password, ResultStringObject output);

    public static native int mcGetHexStr(byte[] str, int dataLen, ResultStringObject output);

    public static native int mcParseHexStr(String str, ResultByteArrayObject output);

    public static native int mcCommandExecute(int hMicroCore, int commandId, String params, ResultStringObject output);
}
