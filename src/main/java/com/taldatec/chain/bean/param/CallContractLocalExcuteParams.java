/*
 * Builds the arguments for running a contract call locally, with calltx parsed by Gson from a JSON
 * template into a map. setCallAddress rewrites every copy of the template's source address and
 * reparses. setSendTokenToContract edits the token and amount in the text only, so calltx reflects
 * them after a later setCallAddress.
 */
package com.taldatec.chain.bean.param;

import com.taldatec.chain.appActivity.MainActivity;

import java.util.List;
import java.util.Map;

public class CallContractLocalExcuteParams {
    private static String basicStr = "{" +
            "\"txid\":\"dfe55aa7c08712e956f5f49a02a2a15b2048a4edfccca606a1476579c341a894\"," +
            "\"contractTxIn\":{\"srcAddressArray\":[\"18okwz1X2kuVtfzU28ZrpFYk3s2w96RSSW\"],\"token\":\"DOGE\",\"amount\":\"200\"}," +
            "\"contractGasIn\":{\"srcAddressArray\":[\"18okwz1X2kuVtfzU28ZrpFYk3s2w96RSSW\"],\"token\":\"GAS\",\"amount\":\"100\"}" +
            "}";
    public Map<String, Object> calltx;//不可为空
    public List<String> params;
    public String contractaddress;
    public String function;

    private String tmpStr;

    public CallContractLocalExcuteParams() {
        tmpStr = basicStr;
        calltx = MainActivity.gson.fromJson(tmpStr, Map.class);
    }

    public void setCallAddress(String callAddress) {
        // String.replace is literal and covers both srcAddressArray entries.
        tmpStr = tmpStr.replace("18okwz1X2kuVtfzU28ZrpFYk3s2w96RSSW", callAddress);
        calltx = MainActivity.gson.fromJson(tmpStr, Map.class);
    }

    public void setSendTokenToContract(String tokenName, String amount) {
        // replaceFirst treats its arguments as regular expressions and changes only the first
        // match.
        tmpStr = tmpStr.replaceFirst("DOGE", tokenName);
        tmpStr = tmpStr.replaceFirst("200", amount);
    }

    @Override
    public String toString() {
        return MainActivity.gson.toJson(this);
    }
}
