package com.renneno.encryption.guomi.sm2;

import com.renneno.encryption.CoderTool;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 *@description 国密SM2算法工具
 */
interface SM2Interface {
    /*使用公钥加密消息并编码*/
    String encryptMsg2CodeStr(String plainText, CoderTool codeTool, PublicKey publicKey);
    /**使用私钥对编码消息解密*/
    String dencryptCodeStr2Msg(String codedText, CoderTool codeTool, PrivateKey privateKey);
}
