/*
 * Holds the arguments of a contract call as public fields. toString serializes them to JSON with
 * Gson, which by default leaves out fields that are still null. TxFee starts at -1.0.
 */
package com.taldatec.chain.bean.param;

import com.google.gson.Gson;

import java.util.Map;

public class CallContractParams {
    public String ContractAddr;
    public Double ContractAmount;
    public String TokenName;
    public String GasTokenName;
    public String FromAddr;
    public Boolean IsTransfer;
    public String Func;
    public Map<String, Object> FuncParams;
    public Double GasTokenAmount;
    public Double TxFee = -1.0;
    public String noticeInfo;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
