/*
 * Passes its one argument to the node's decoderawtransaction command and returns the reply as
 * text, or null when sending fails.
 */
package com.sellenor.chain.rpc.cmd;

import com.sellenor.chain.rpc.basic.CMDBasic;
import com.sellenor.chain.rpc.basic.RPCUtil;

public class DecoderawTransaction2 extends CMDBasic {

    public DecoderawTransaction2(Class resultClass){
        super("decoderawtransaction",resultClass);
    }

    public static String decoderawTransaction(String txid){
        return RPCUtil.sendCmd("decoderawtransaction",new Object[]{txid});
    }
}
