/*
 * Wraps one transaction hex string as the single positional parameter of a decode call.
 */
package com.sellenor.chain.rpc.cmd.params;

import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;

import java.util.ArrayList;
import java.util.List;

public class DecoderawTransactionParam extends AbstractRequestParamBasic {
    private String txHexStr;

    public void setTxHexStr(String txHexStr) {
        this.txHexStr = txHexStr;
    }

    public String getTxHexStr() {
        return txHexStr;
    }

    @Override
    public boolean checkParams() {
        // Unlike GetrawTransactionParam, a whitespace-only string passes, since the value isn't
        // trimmed here or when sent.
        return (txHexStr != null && !txHexStr.isEmpty());
    }

    private List<Object> getParamValueList() {

        List<Object> paramValueList = new ArrayList<Object>();
        paramValueList.add(txHexStr);
        return paramValueList;
    }


    @Override
    public Object getParamValueObject() {
        return getParamValueList();
    }
}
