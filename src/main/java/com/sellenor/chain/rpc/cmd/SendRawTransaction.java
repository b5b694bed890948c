/*
 * Broadcasts signed transaction text through sendrawtransaction. Only a connection failure is
 * retried, so any other failure returns null without a resend.
 */
package com.sellenor.chain.rpc.cmd;

import com.sellenor.chain.rpc.basic.CMDBasic;
import com.sellenor.chain.rpc.basic.RPCUtil;

public class SendRawTransaction  extends CMDBasic{

    public SendRawTransaction(){
        super("sendrawtransaction",String.class);
    }

    public static String sendrawtransaction(String rawtransaction){
            return RPCUtil.sendCmd("sendrawtransaction",new Object[]{rawtransaction});
    }
}
