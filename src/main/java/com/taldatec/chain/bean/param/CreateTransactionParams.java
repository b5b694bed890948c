/*
 * Holds a transaction type and its details. TxInfo starts as an empty HashMap so callers can put
 * entries directly, and toString emits JSON.
 */
package com.taldatec.chain.bean.param;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class CreateTransactionParams {
    public Integer TxType;
    public Map<String, Object> TxInfo;
    public String noticeInfo;

    public CreateTransactionParams() {
        TxInfo = new HashMap<>();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
