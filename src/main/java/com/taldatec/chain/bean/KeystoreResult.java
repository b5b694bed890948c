/*
 * Holds a status text and a keystore text; the class only exposes getters and never assigns either
 * field.
 */
package com.taldatec.chain.bean;

public class KeystoreResult {
    //逻辑状态描述
    private String strResultInfo;

    public String getResultInfo() {
        return strResultInfo;
    }

    //成功状态下keystore内容
    private String strKeystoreText;

    public String getKeystoreText() {
        return strKeystoreText;
    }
}
