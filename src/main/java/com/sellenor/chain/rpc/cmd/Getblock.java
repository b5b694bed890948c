/*
 * Sends its one argument to the node's getblock command and returns the reply text, or null on
 * failure.
 */
package com.sellenor.chain.rpc.cmd;

import com.sellenor.chain.rpc.basic.CMDBasic;
import com.sellenor.chain.rpc.basic.RPCUtil;

public class Getblock extends CMDBasic{

    public Getblock(Class resultClass){
        super("getblock",resultClass);
    }

    public static String getblock(String txid){
        return RPCUtil.sendCmd("getblock",new Object[]{txid});
    }
}
