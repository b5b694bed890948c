/*
 * Chooses one SM2 implementation by comparing the provider name
 * BasicBouncyCastleProviderAdd.comPrvider with "SC": on a match it uses SM2UtilForAndroid,
 * otherwise SM2Utils. The static block runs provider setup before any constructor or static method
 * reads that name. The instance methods delegate to the implementation picked in the constructor.
 */
package com.renneno.encryption.guomi.sm2;

import com.renneno.encryption.BasicBouncyCastleProviderAdd;
import com.renneno.encryption.CoderTool;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 *@description 兼容安卓
 */
public class SM2Encrypt implements SM2Interface {
    /**
     * This is fixed when the object is built, so a later change to comPrvider does not affect an
     * existing instance.
     */
    private SM2Interface sm2Interface;
    static {
        BasicBouncyCastleProviderAdd.initBCProvider();
    }
    public SM2Encrypt(){
        if ("SC".equals(BasicBouncyCastleProviderAdd.comPrvider)) {
            sm2Interface=new SM2UtilForAndroid();
        }else{
            sm2Interface=new SM2Utils();
        }
    }

    @Override
    public String encryptMsg2CodeStr(String msg, CoderTool codeTool, PublicKey publicKey) {
        return sm2Interface.encryptMsg2CodeStr(msg,codeTool, publicKey);
    }

    @Override
    public String dencryptCodeStr2Msg(String codeStr, CoderTool codeTool, PrivateKey privateKey) {
        return sm2Interface.dencryptCodeStr2Msg(codeStr, codeTool,privateKey);
    }
    /**
     * Unlike the instance methods, both static methods re-check the provider name on every call.
     */
    public static byte[] encrypt(byte[] marshal, PublicKey userKey) {
        if ("SC".equals(BasicBouncyCastleProviderAdd.comPrvider)) {
            return SM2UtilForAndroid.encrypt(marshal, userKey);
        }else{
            return SM2Utils.encrypt(marshal, userKey);
        }
    }
    public static byte[] decrypt(byte[] sourceData, PrivateKey privateKey) {
        if ("SC".equals(BasicBouncyCastleProviderAdd.comPrvider)) {
            return SM2UtilForAndroid.decrypt(sourceData, privateKey);
        }else{
            return SM2Utils.decrypt(sourceData, privateKey);
        }

    }

}
