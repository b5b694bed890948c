/*
 * Wraps one transaction id as the single positional parameter of a raw-transaction lookup,
 * trimming surrounding whitespace.
 */
package com.sellenor.chain.rpc.cmd.params;

import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;

import java.util.ArrayList;
import java.util.List;

public class GetrawTransactionParam extends AbstractRequestParamBasic{
    public String txid;


    public void setTxid(String txid) {
        this.txid = txid;
    }

    public String getTxid() {
        return txid;
    }

    @Override
    public boolean checkParams() {
        // Rejects null, empty and whitespace-only ids; for example, "  " trims to empty and fails.
        return txid != null && !txid.trim().isEmpty();
    }

    private List<Object> getParamValueList(){
        List<Object> paramValueList = new ArrayList<Object>();
        // Dereferences txid, so calling this before a successful checkParams throws on null; " abc
        // " is sent as "abc".
        paramValueList.add(txid.trim());
        return paramValueList;
    }

    @Override
    public Object getParamValueObject() {
        return getParamValueList();
    }
}
