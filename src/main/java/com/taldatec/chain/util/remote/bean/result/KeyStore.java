/*
 * Bean for a keystore, read from and written as JSON through MainActivity.gson, which toString
 * also uses. Each KeyCore in keylist holds one key, and all of them are encrypted with the cipher
 * named here.
 */
package com.taldatec.chain.util.remote.bean.result;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.util.remote.bean.result.bean.KeyCore;

import java.util.List;

/**
 * A keystore (.dcn file): its name, the cipher its keys are encrypted with, the block it was made
 * at, and its keys.
 */
public class KeyStore {
    private String storeName;
    private String cipher;
    private long createBlockNo;
    private List<KeyCore> keylist;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCipher() {
        return cipher;
    }

    /**
     * cipher and keylist have no setter here, so these fields only get values when the object is
     * built from JSON.
     */
    public void setCreateBlockNo(long createBlockNo) {
        this.createBlockNo = createBlockNo;
    }

    public List<KeyCore> getKeylist() {
        return keylist;
    }

    @Override
    public String toString() {
        return MainActivity.gson.toJson(this);
    }
}
