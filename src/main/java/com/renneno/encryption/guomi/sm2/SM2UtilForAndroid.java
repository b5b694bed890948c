/*
 * Performs SM2 public-key encryption and private-key decryption with the SpongyCastle SM2Engine.
 * It also wraps these in string methods that pass text through a CoderTool. Encryption turns the
 * JCA public key into engine parameters made of the point Q plus the curve, generator and order,
 * and decryption does the same with the private scalar D. The string methods return null for a
 * null input or key and default the coder to Base64. They then call the static byte methods, which
 * return null when the engine throws InvalidCipherTextException.
 */
package com.renneno.encryption.guomi.sm2;

import com.renneno.encryption.Base64Tool;
import com.renneno.encryption.BasicBouncyCastleProviderAdd;
import com.renneno.encryption.CoderTool;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.engines.SM2Engine;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.params.ParametersWithRandom;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.spongycastle.jce.spec.ECParameterSpec;

/**
 * @class SM2 加解密基于spongy.castle
 */
class SM2UtilForAndroid implements SM2Interface {
    static {
        BasicBouncyCastleProviderAdd.initBCProvider();
    }


    /**
     * @param sourceData 明文数据
     * @param userKey    公钥
     * @return byte[]
     * @Description 根据公钥，将明文加密 返回密文
     */
    public static byte[] encrypt(byte[] sourceData, PublicKey userKey) {

        ECPublicKeyParameters ecPublickeyParameters = null;

        // Only a BCECPublicKey supplies Q and the curve parameters here, and any other key type
        // leaves the parameters null.
        if (userKey instanceof BCECPublicKey) {
            BCECPublicKey key = (BCECPublicKey) userKey;
            ECParameterSpec ecParameterSpec = key.getParameters();
            ecPublickeyParameters = new ECPublicKeyParameters(
                    key.getQ(),
                    new ECDomainParameters(ecParameterSpec.getCurve(), ecParameterSpec.getG(), ecParameterSpec.getN()));
        }
        SM2Engine sm2Engine = new SM2Engine();
        // true selects encryption, and the random source supplies the ephemeral key, so encrypting
        // the same bytes twice gives different ciphertexts.
        sm2Engine.init(true, new ParametersWithRandom(ecPublickeyParameters, new SecureRandom()));

        byte[] cipherText = null;
        try {
            // The whole array is processed as a single block, and on failure the stack trace is
            // printed and null is returned.
            cipherText = sm2Engine.processBlock(sourceData, 0, sourceData.length);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
        }
        return cipherText;
    }

    /**
     * @param sourceData 密文数据
     * @param privateKey 私钥
     * @return byte[]
     * @Description 根据私钥，将密文解密 返回明文
     */
    public static byte[] decrypt(byte[] sourceData, PrivateKey privateKey) {
        SM2Engine sm2Engine = new SM2Engine();

        // The cast requires a BCECPrivateKey, and any other key type throws ClassCastException.
        BCECPrivateKey key = (BCECPrivateKey) privateKey;
        ECParameterSpec ecParameterSpec = key.getParameters();

        ECPrivateKeyParameters ecPrivateKeyParameters = new ECPrivateKeyParameters(
                key.getD(),
                new ECDomainParameters(ecParameterSpec.getCurve(), ecParameterSpec.getG(), ecParameterSpec.getN()));
        // false selects decryption, which needs no random source.
        sm2Engine.init(false, ecPrivateKeyParameters);

        byte[] plainText = null;
        try {
            plainText = sm2Engine.processBlock(sourceData, 0, sourceData.length);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
        }
        return plainText;
    }

    @Override
    public String encryptMsg2CodeStr(String plainText, CoderTool codeTool, PublicKey publicKey) {
        if (plainText != null && publicKey != null) {
            if (codeTool == null) {
                codeTool = new Base64Tool();
            }

            // getBytes here and new String in decryption both use the platform default charset.
            byte[] cipherText = encrypt(plainText.getBytes(), publicKey);
            return codeTool.encodeToString(cipherText);
        }
        return null;
    }

    @Override
    public String dencryptCodeStr2Msg(String codedText, CoderTool codeTool, PrivateKey privateKey) {
        if (codedText != null && privateKey != null) {
            if (codeTool == null) {
                codeTool = new Base64Tool();
            }
            byte[] plainBytes = decrypt(codeTool.decodeToBytes(codedText), privateKey);
            // A null from decrypt, meaning the engine rejected the ciphertext, is passed on as
            // null rather than an exception.
            return plainBytes == null ? null : new String(plainBytes);
        }
        return null;
    }
}
