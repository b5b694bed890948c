/*
 * Fetches a transaction through the node's getrawtransaction command with one positional argument,
 * giving the reply text or null on failure.
 */
package com.sellenor.chain.rpc.cmd;

import com.sellenor.chain.rpc.basic.CMDBasic;
import com.sellenor.chain.rpc.basic.RPCUtil;

public class GetrawTransaction2  extends CMDBasic {

    public GetrawTransaction2(Class resultClass){
        super("getrawtransaction",resultClass);
    }

    public static String getrawTransaction(String txid){
        return RPCUtil.sendCmd("getrawtransaction",new Object[]{txid});
    }
}
