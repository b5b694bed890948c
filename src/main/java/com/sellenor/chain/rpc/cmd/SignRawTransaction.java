/*
 * Asks the node to sign transaction text and returns the "hex" field of its JSON reply.
 */
package com.sellenor.chain.rpc.cmd;

import com.google.gson.Gson;
import com.sellenor.chain.rpc.basic.CMDBasic;
import com.sellenor.chain.rpc.basic.RPCUtil;

import java.util.Map;

public class SignRawTransaction extends CMDBasic {

    private static Gson gson = new Gson();

    public SignRawTransaction(String rawtransaction){
       super("signrawtransaction",String.class);
    }

    public static String signRawTransaction(String hex){
        String rawtransaction=RPCUtil.sendCmd("signrawtransaction",new Object[]{hex});
        // An empty string, not null, marks both a failed send and a reply without a "hex" field.
        if(rawtransaction == null){
            return "";
        }
        Map<String,Object> txInfo = gson.fromJson(rawtransaction, Map.class);
        Object object = txInfo.get("hex");
        if(object == null){
            return "";
        }
        return (String) object;
    }

}
