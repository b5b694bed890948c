/*
 * Bean for one entry in a KeyStore's keylist; only address and mnemonic are read here, and the
 * setter lets the mnemonic be replaced after parsing.
 */
package com.taldatec.chain.util.remote.bean.result.bean;

/**
 * One key of a keystore: its address, public key, the private key encrypted with the keystore's
 * password, and the mnemonic (only right after the key is made).
 */
public class KeyCore {
    private String address;
    private String pubkey;
    private String ciphertext;
    private String mnemonic;

    public String getAddress() {
        return address;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }
}
