/*
 * Encrypts and decrypts with SM2 through the Bouncy Castle SM2Engine. The string methods check for
 * null, default the coder to Base64 and hand the bytes to the static encrypt and decrypt. Those
 * build engine parameters from the JCA key and process the whole input as one block. Engine
 * failures come back as null after the stack trace is printed.
 */
package com.renneno.encryption.guomi.sm2;

import com.renneno.encryption.Base64Tool;
import com.renneno.encryption.BasicBouncyCastleProviderAdd;
import com.renneno.encryption.CoderTool;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.spec.ECParameterSpec;

/**
 * @class SM2 加解密基于bouncycastle
 */
class SM2Utils implements SM2Interface {
    /**
     * Returns null when either the text or the key is null; otherwise it encrypts the text's bytes
     * and encodes the ciphertext as a string.
     */
    public String encryptMsg2CodeStr(String plainText, CoderTool codeTool, PublicKey publicKey) {
        if (plainText != null && publicKey != null) {
            if (codeTool == null) {
                codeTool = new Base64Tool();
            }

            // The text is turned into bytes with the platform default charset, the same one used
            // to rebuild it in dencryptCodeStr2Msg.
            byte[] cipherText = encrypt(plainText.getBytes(), publicKey);
            return codeTool.encodeToString(cipherText);
        }
        return null;
    }

    public String dencryptCodeStr2Msg(String codedText, CoderTool codeTool, PrivateKey privateKey) {
        if (codedText != null && privateKey != null) {
            if (codeTool == null) {
                codeTool = new Base64Tool();
            }
            byte[] plainBytes = decrypt(codeTool.decodeToBytes(codedText), privateKey);
            // decrypt returns null when the engine rejects the ciphertext, and that null is passed
            // on instead of building a string.
            return plainBytes == null ? null : new String(plainBytes);
        }
        return null;
    }

    static {
        // Provider setup runs when the class is loaded, even though it appears after the instance
        // methods.
        BasicBouncyCastleProviderAdd.initBCProvider();
    }


    /**
     * @param plainText 明文数据
     * @param userKey   公钥
     * @return byte[]
     * @Description 根据公钥，将明文加密 返回密文
     */
    public static byte[] encrypt(byte[] plainText, PublicKey userKey) {

        ECPublicKeyParameters ecPublickeyParameters = null;

        // The key's point Q and its curve, generator and order are needed, which only a
        // BCECPublicKey exposes here; other types leave the parameters null.
        if (userKey instanceof BCECPublicKey) {
            BCECPublicKey key = (BCECPublicKey) userKey;
            ECParameterSpec ecParameterSpec = key.getParameters();
            ecPublickeyParameters = new ECPublicKeyParameters(
                    key.getQ(),
                    new ECDomainParameters(ecParameterSpec.getCurve(), ecParameterSpec.getG(), ecParameterSpec.getN()));
        }
        SM2Engine sm2Engine = new SM2Engine();
        // Output length is the input length plus 97 bytes: for example 5 bytes in gives 102 out,
        // as a 65-byte point, a 5-byte body and a 32-byte SM3 digest.
        sm2Engine.init(true, new ParametersWithRandom(ecPublickeyParameters, new SecureRandom()));

        byte[] cipherText = null;
        try {
            // If the engine throws InvalidCipherTextException, the stack trace is printed and
            // cipherText stays null.
            cipherText = sm2Engine.processBlock(plainText, 0, plainText.length);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
        }
        return cipherText;
    }

    /**
     * @param cipherText 密文数据
     * @param privateKey 私钥
     * @return byte[]
     * @Description 根据私钥，将密文解密 返回明文
     */
    public static byte[] decrypt(byte[] cipherText, PrivateKey privateKey) {
        SM2Engine sm2Engine = new SM2Engine();

        // A private key that is not a BCECPrivateKey throws ClassCastException here.
        BCECPrivateKey key = (BCECPrivateKey) privateKey;
        ECParameterSpec ecParameterSpec = key.getParameters();

        ECPrivateKeyParameters ecPrivateKeyParameters = new ECPrivateKeyParameters(
                key.getD(),
                new ECDomainParameters(ecParameterSpec.getCurve(), ecParameterSpec.getG(), ecParameterSpec.getN()));
        // Decryption mode takes the private scalar D directly, with no random source.
        sm2Engine.init(false, ecPrivateKeyParameters);

        byte[] plainText = null;
        try {
            plainText = sm2Engine.processBlock(cipherText, 0, cipherText.length);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
        }
        return plainText;
    }


}
