/*
 * Pairs a sender address with transaction hex; toString gives Gson JSON.
 */
package com.taldatec.chain.bean.param;

import com.google.gson.Gson;

public class SendTransactionParams {
    public String FromAddr;
    public String TxHex;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
