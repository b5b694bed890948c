/*
 * Combines two CreateRawTransactionParam instances, one for the token being sent and one for gas,
 * into a single flat parameter list. checkParams requires both parts to be set and valid on their
 * own before getParamValueObject concatenates their lists.
 */
package com.sellenor.chain.rpc.cmd.params;

import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;

import java.util.ArrayList;
import java.util.List;

public class CreateRawTransactionCommonTokenParam extends AbstractRequestParamBasic {
    private CreateRawTransactionParam commToken;
    private CreateRawTransactionParam gasToken;

    public void setCommToken(CreateRawTransactionParam commToken) {
        this.commToken = commToken;
    }

    public CreateRawTransactionParam getCommToken() {
        return commToken;
    }

    public void setGasToken(CreateRawTransactionParam gasToken) {
        this.gasToken = gasToken;
    }

    public CreateRawTransactionParam getGasToken() {
        return gasToken;
    }

    @Override
    public Object getParamValueObject() {
        List<Object> paramValueList = new ArrayList<Object>();
        // The casts hold because CreateRawTransactionParam returns an ArrayList from
        // getParamValueObject. Each part yields [vins, vout], so the result is [commVins,
        // commVout, gasVins, gasVout].
        List<Object> commTokenList = (List<Object>) commToken.getParamValueObject();
        List<Object> gasTokenList = (List<Object>) gasToken.getParamValueObject();
        paramValueList.addAll(commTokenList);
        paramValueList.addAll(gasTokenList);
        return paramValueList;
    }

    @Override
    public boolean checkParams() {
        if (commToken == null || gasToken == null) {
            return false;
        }
        if (!commToken.checkParams()) {
            return false;
        }
        if (!gasToken.checkParams()) {
            return false;
        }
        return true;
    }
}
