/*
 * Collects the inputs for signing a transaction hex, including sender and password; toString gives
 * Gson JSON.
 */
package com.taldatec.chain.bean.param;

import com.google.gson.Gson;

public class SignTransactionParams {
    public String TxHex;
    public String FromAddr;
    public String Password;
    public Integer TxType;
    public String noticeInfo;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
