/*
 * Builds a contract-call raw transaction, signs it, then broadcasts it, each step feeding its text
 * to the next. A null at any step ends the chain with an empty string instead of a txid.
 */
package com.sellenor.chain.rpc.cmd;

public class CallContract {
    private Createcontractcallrawtx rawtx;

    public CallContract(Createcontractcallrawtx rawtx){
        this.rawtx=rawtx;
    }

    public String callContract(){
        String rawTransaction=rawtx.sendRequest();
        if(rawTransaction == null){
            return "";
        }
        String signRawTransaction=SignRawTransaction.signRawTransaction(rawTransaction);
        if(signRawTransaction == null){
            return "";
        }

        String txid=SendRawTransaction.sendrawtransaction(signRawTransaction);
        if(txid == null){
            return "";
        }

        return txid;
    }
}
