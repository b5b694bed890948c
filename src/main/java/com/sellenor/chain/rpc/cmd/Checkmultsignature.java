/*
 * Sends one hex transaction text to the node's checkmultsignature command and returns the reply as
 * text, or null on failure.
 */
package com.sellenor.chain.rpc.cmd;

import com.sellenor.chain.rpc.basic.CMDBasic;
import com.sellenor.chain.rpc.basic.RPCUtil;

public class Checkmultsignature extends CMDBasic{

        public Checkmultsignature(Class resultClass){
                super("checkmultsignature",resultClass);
        }

        public static String checkmultsignature(String hextx){
            return RPCUtil.sendCmd("checkmultsignature",new Object[]{hextx});
        }
}
