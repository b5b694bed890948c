/*
 * Encrypts strings to upper-case hex and back, using AES keys made from SHA-256 of a 24-byte key.
 * The system-key path runs three AES passes with defaultKey. The user-key path runs defaultKey,
 * then the user key fitted to 24 bytes by checkUserKey, then defaultKey again. Decryption runs the
 * same passes in reverse order, and a failing pass yields null, which later decrypt passes carry
 * through.
 */
package com.taldatec.chain.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * description: 加密解密
 */

public class Encryption3DES {
    /**
     * Must stay 24 bytes, since setDefaultKey only accepts arrays of that length; changing it
     * means earlier ciphertext no longer decrypts to the same text.
     */
    private static byte[] defaultKey = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '_', '0', '0', '0', '0', '0', '0', '0', '0'};
    private static final String Algorithm = "AES";//定义加密算法

    private static boolean readFileStatus = false;//判断是否应该从文件中读取key

    /**
     * 16进制字符
     */
    private static String hexString = "0123456789ABCDEF";

    /**
     * 设置加密key, key必须是24个字节
     */
    public static void setDefaultKey(byte[] key) {
        // Arrays of any other length are ignored with no signal. An accepted array is kept, not
        // copied, so later changes to it change the key.
        if (key.length == 24) {
            defaultKey = key;
        }
    }

    /**
     * 判断用户输入的key合法性 长度限定：<br>
     * 长度为24 不处理; <br>
     * 长度大于24 按key内容删除多余位数后取前24位; <br>
     * 长度小于24 重复填充到24位; <br>
     */
    private static byte[] checkUserKey(byte[] key) {
        // Callers reject empty user keys before this point, which matters because the short-key
        // branch divides by the length.
        byte[] tmp = new byte[24];
        int keyLenth = key.length;
        // key长度大于24
        if (keyLenth > 24) {
            // 删除多余的位数
            for (int j = 0; j < keyLenth - 24; j++) {
                // The byte is read unsigned, so a non-ASCII byte gives a start inside the key too.
                for (int i = (key[j] & 0xff) % 24; i < keyLenth - 1; i++) {
                    // Each outer pass drops the byte at the start index by shifting the rest left,
                    // which leaves the last byte doubled. For example, a 26-byte key whose first
                    // byte is 'a' (97 % 24 = 1) loses its index-1 byte first. The shifts write
                    // into the array passed in.
                    key[i] = key[i + 1];
                }
            }
            // 给temp赋新值
            for (int i = 0; i < 24; i++) {
                // After keyLenth - 24 removals, the first 24 bytes become the key.
                tmp[i] = key[i];
            }
            return tmp;
        } else if (keyLenth == 24) {// 等于24位 ,不作处理
            // Returns the same array, not a copy.
            return key;
        } else {// 长度过小,重复填充
            for (int i = 0; i < 24; i++) {
                // Repeats the key cyclically, e.g. a 10-byte key 0123456789 gives
                // 012345678901234567890123.
                tmp[i] = key[i % keyLenth];
            }
            return tmp;
        }
    }

    /**
     * 加密, 加密字符, 密文返回为十六进制字符串
     */

    public static String encrypt2Hex(String szSrc) {
        // Null or empty input is returned unchanged, not encrypted.
        if(szSrc == null || "".equals(szSrc)){
            return szSrc;
        }
        byte[] src = null;
        try {
            src = szSrc.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // With the default AES padding every pass pads, so 5 bytes of text grow to 16, then 32,
        // then 48 bytes, which is 96 hex characters.
        byte[] encoded = encryptUseSysKey(src);
        try {
            return encode2Hex(encoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解码,密文（十六进制字符串）解密
     */
    public static String hex2DecryptMode(String encodeHexStr) {
        if(encodeHexStr == null || "".equals(encodeHexStr)){
            return encodeHexStr;
        }
        byte[] encoded = null;
        try {
            // Upper-casing lets lower-case hex still match hexString.
            encoded = hex2Decode(encodeHexStr.toUpperCase());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        byte[] decoded = decryptUseSysKey(encoded);
        if (decoded == null) {
            return null;
        }
        try {
            return new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 循环encrypt
     */
    private static byte[] encrypt(byte[] src, byte[] key, int loop) {
        byte[] tmp = src;
        for (int i = 0; i < loop; i++) {
            tmp = encrypt(tmp, key);
        }
        return tmp;
    }

    /**
     * 加密
     */
    private static byte[] encrypt(byte[] src, byte[] key) {
        // 生成密钥
        try {
            // A 128-bit key from the key bytes: a seeded SHA1PRNG gives another key on Android N+.
            SecretKeySpec aesKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16), Algorithm);
            // 加密
            Cipher c = Cipher.getInstance(Algorithm);
            // Plain "AES" leaves the mode and padding to the provider default, and decryptMode
            // uses the same transformation string so that it can reverse this.
            c.init(Cipher.ENCRYPT_MODE, aesKey);
            return c.doFinal(src);
        } catch (NoSuchAlgorithmException e1) {
               e1.printStackTrace();
           } catch (NoSuchPaddingException e2) {
               e2.printStackTrace();
           } catch (InvalidKeyException e3) {
               e3.printStackTrace();
           } catch (IllegalBlockSizeException e4) {
               e4.printStackTrace();
           } catch (BadPaddingException e5) {
               e5.printStackTrace();
           }
        // Every caught failure is printed and reported as null.
        return null;
    }

    /**
     * 加密输入字节 use defaultKey
     */
    private static byte[] encryptUseSysKey(byte[] src) {
        return encrypt(src, defaultKey, 3);
    }

    /**
     * 加密输入字节, 使用defaultkey,再和userkey结合加密方式
     */
    private static byte[] encryptUserKey(byte[] src, String userKey) {
        try {
            byte[] key = checkUserKey(userKey.getBytes("UTF-8"));
            byte[] tmpData = null;
            // 现在加密方式, 在原文基础上先用系统key加密一次;然后再用用户输入key加密一次; 再用系统key加密一次.
            tmpData = encrypt(src, defaultKey, 1);
            tmpData = encrypt(tmpData, key, 1);
            return encrypt(tmpData, defaultKey, 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 循环解密
     */
    private static byte[] decryptMode(byte[] src, byte[] key, int loop) {
        byte[] tmp = src;
        for (int i = 0; i < loop; i++) {
            // Every pass uses the same key, so the order of the passes does not matter here.
            tmp = decryptMode(tmp, key);
        }
        return tmp;
    }

    /**
     * 解密
     */
    private static byte[] decryptMode(byte[] src, byte[] key) {
        // A step after a failed one has nothing to decrypt.
        if (src == null) {
            return null;
        }
        // 生成密钥
        try{
            // A 128-bit key from the key bytes: a seeded SHA1PRNG gives another key on Android N+.
            SecretKeySpec aesKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16), Algorithm);
            // 解密
            Cipher c1 = Cipher.getInstance(Algorithm);
            c1.init(Cipher.DECRYPT_MODE, aesKey);
            return c1.doFinal(src);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (InvalidKeyException e3) {
            e3.printStackTrace();
        } catch (IllegalBlockSizeException e4) {
            e4.printStackTrace();
        } catch (BadPaddingException e5) {
            e5.printStackTrace();
        }
        return null;
    }

    /**
     * 解密密文 use defaultKey
     */
    private static byte[] decryptUseSysKey(byte[] src) {
        return decryptMode(src, defaultKey, 3);
    }

    /**
     * 解密密文,使用用户key, 且和defaultKey结合
     */
    private static byte[] decryptUserKey(byte[] src, String userKey) {
        try {
            byte[] key = checkUserKey(userKey.getBytes("UTF-8"));
            byte[] tmpData = null;
            // Reverses encryptUserKey: its last pass used defaultKey, so decryption starts with
            // defaultKey, then the user key, then defaultKey.
            tmpData = decryptMode(src, defaultKey, 1);// 使用defaultKey
            tmpData = decryptMode(tmpData, key, 1);// 使用用户key
            return decryptMode(tmpData, defaultKey, 1);// 使用defaultKey
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密可打印字符串
     */
    public static String encrypt2HexUserKey(String szSrc, String userKey) {
        // Unlike encrypt2Hex, null or empty text or key gives null rather than the input.
        if(szSrc == null || "".equals(szSrc) || userKey == null || "".equals(userKey)){
            return null;
        }
        // encrypt后的字节数组, 转变为16进制字符串
        try {
            return encode2Hex(encryptUserKey(szSrc.getBytes("UTF-8"), userKey));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解码,密文（十六进制字符串）解密
     */
    public static String Hex2DecryptModeUserKey(String encodeHexStr, String userKey) {
        if(encodeHexStr == null || "".equals(encodeHexStr) || userKey == null || "".equals(userKey)){
            return null;
        }
        try {// 密文解密
            // Expects upper-case hex as encode2Hex produces it; a failed decrypt pass comes back
            // as null and is passed on as null.
            byte[] decoded = decryptUserKey(hex2Decode(encodeHexStr), userKey);
            return decoded == null ? null : new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 编码byte to 十六进制
     */
    private static String encode2Hex(byte[] src) throws UnsupportedEncodingException {
        byte[] tmp = src.clone();
        StringBuilder out = new StringBuilder(tmp.length * 2);
        for (int i = 0; i < tmp.length; i++) {
            // Each byte gives two characters, high nibble first. For example, 0xA7 gives (0xA7 &
            // 0xF0) >> 4 = 10, which is 'A', then 7. Masking drops the sign bits the byte gains
            // when it is widened to int.
            out.append(hexString.charAt((tmp[i] & 0xF0) >> 4));
            out.append(hexString.charAt((tmp[i] & 0x0F) >> 0));
        }
        return out.toString();
    }

    /**
     * 解码十六进制 to byte
     */
    private static byte[] hex2Decode(String Src) throws UnsupportedEncodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Src.length() / 2);
        for (int i = 0; i < Src.length(); i = i + 2) {
            // Reads two characters per byte, e.g. "3F" gives 3 << 4 | 15 = 63; the string must
            // have even length and hold only hexString characters.
            out.write((hexString.indexOf(Src.charAt(i)) << 4 | hexString.indexOf(Src.charAt(i + 1))));
        }
        return out.toByteArray();
    }
}
