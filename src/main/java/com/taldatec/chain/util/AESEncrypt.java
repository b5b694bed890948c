/*
 * Encrypts and decrypts byte arrays with AES in CBC mode and wraps any cipher failure in a
 * RuntimeException. The DefaultIV helpers fit the key to 16 bytes with getKeyFormatByte and use
 * one fixed IV. A decrypt call therefore needs the same key bytes that its encrypt call used.
 */
package com.taldatec.chain.util;

import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {
    /**
     * 算法名称
     * */
    public final static String KEY_ALGORITHM = "AES";
    /**
     * 是否已经初始化
     * */
    public static boolean initialized;
    /**
     * 算法名称/加密模式/数据填充方式
     * */
    public final static String algorithmStr = "AES/CBC/PKCS7Padding";
    /**
     * Fills the key positions that the caller's key does not reach, and is the whole key when none
     * is given; getKeyFormatByte reads indexes up to 15 of it.
     */
    public static byte[] keyBasic = "]'/[;.PL,OKM0987".getBytes();
    /**
     * Sixteen bytes, the AES block size that CBC requires of an IV.
     */
    private static final byte[] defaultIV = new byte[] {'w','e','a','l','e','d','g','e','r','w','e','a','l','e','d','g'};
   // 客户端加密所用算法
   public static byte[] keyCreater(byte[] key) throws NoSuchAlgorithmException {
       // A 128-bit key from the key bytes: a seeded SHA1PRNG gives another key on Android N+.
       byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16);
       System.out.println(raw.length);
       return raw;
   }

    public static byte[] encrypt(byte[] byteContent, byte[] keyBytes,byte[] ivByte ) {
        initialize();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
            // keyBytes must be 16, 24 or 32 bytes and ivByte must be 16, or init throws and the
            // caller gets a RuntimeException.
            cipher.init(Cipher.ENCRYPT_MODE,key ,new IvParameterSpec(ivByte));
            return cipher.doFinal(byteContent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] decrypt(byte[] byteContent ,byte[] keyBytes,byte[] ivByte) {
        initialize();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec key=new SecretKeySpec(keyBytes, KEY_ALGORITHM);
            // Going through generateIV gives the cipher the same IV bytes that encrypt passes in
            // directly.
            cipher.init(Cipher.DECRYPT_MODE, key,generateIV(ivByte));
            return cipher.doFinal(byteContent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * @Purpose 加密模块初始化
     * */
    public static void initialize(){
        if (initialized)
            return;
        initialized = true;
    }
    /**
     * @Purpose 生成iv
     * */
    public static AlgorithmParameters generateIV(byte[] iv) throws Exception{
        //使用CBC模式，需要一个向量iv，可增加加密算法的强度
        AlgorithmParameters params = AlgorithmParameters.getInstance(KEY_ALGORITHM);
        params.init(new IvParameterSpec(iv));
        return params;
    }


    public static byte[] encryptToBaseByDefaultIV(byte[] content, byte[] keyStr) {

        return encryptByDefaultIV(content,keyStr);
    }
    public static byte[] decryptAESToBytesByDefaultIV(byte[] content,  byte[] keyStr) {
        // The key is formatted twice: the first call yields 16 bytes and the second copies them
        // unchanged, so the key matches the one encryptByDefaultIV uses.
        return decryptModeByDefaultIV(content,getKeyFormatByte(keyStr));
    }

    public static byte[] decryptModeByDefaultIV(byte[] content, byte[] keyBytes) {
        return decrypt(content, getKeyFormatByte(keyBytes), defaultIV);
    }

    public static byte[] encryptByDefaultIV(byte[] content, byte[] keyBytes) {
        return encrypt(content, getKeyFormatByte(keyBytes), defaultIV);
    }

    private static byte[] getKeyFormatByte(byte[] keyStr) {
        byte[] keyBytes = new byte[16];
        // A null key returns the shared keyBasic array itself, not a copy.
        if (keyStr == null) {
            return keyBasic;
        }

        // 补足到位数
        int lenth = keyStr.length;
        // Example: a 5-byte key keeps bytes 0-4 and takes bytes 5-15 from keyBasic at the same
        // positions, while a 20-byte key keeps only its first 16 bytes.
        if (lenth <= 16){
            for (int i = 0; i < keyStr.length; i++) {
                keyBytes[i] = keyStr[i];
            }

            for (int i = keyStr.length; i < 16; i++) {
                keyBytes[i] = keyBasic[i];
            }
        }else {
            for (int i = 0; i < 16; i++) {
                keyBytes[i] = keyStr[i];
            }
        }
        return keyBytes;
    }
}
