/*
 * Holds the inputs and one output for a raw transaction call and turns them into a two-entry
 * positional list: the vins as objects, then the output. checkParams should pass first, because
 * the list builder reads the first vin.
 */
package com.sellenor.chain.rpc.cmd.params;

import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;
import com.sellenor.chain.rpc.cmd.params.bean.SimpleVin;
import com.sellenor.chain.rpc.cmd.params.bean.SimpleVout;

import java.util.ArrayList;
import java.util.List;

public class CreateRawTransactionParam extends AbstractRequestParamBasic{
    private List<SimpleVin> vinInfoList;
    private SimpleVout voutInfo;

    /**
     * Stores the caller's list itself, so later changes to that list show up in the request.
     */
    public void setVinInfoList(List<SimpleVin> vinInfoList){
        this.vinInfoList = vinInfoList;
    }

    public List<SimpleVin> getVinInfoList() {
        return vinInfoList;
    }

    public void setVoutInfo(SimpleVout voutInfo) {
        this.voutInfo = voutInfo;
    }

    public SimpleVout getVoutInfo() {
        return voutInfo;
    }

    @Override
    public boolean checkParams() {
        return vinInfoList.size() != 0 && voutInfo != null;
    }


    private List<Object> getParamValueList() {

        List<Object> paramValueList = new ArrayList<Object>();

        List<Object> vins = new ArrayList<>();
        for (SimpleVin v : vinInfoList) {
            vins.add(v.getObject());
        }
        paramValueList.add(vins);
        // The output is built with the first vin's token name; the other vins' token names are not
        // passed to it.
        paramValueList.add(voutInfo.getObject(vinInfoList.get(0).tokenName));

        return paramValueList;
    }

    @Override
    public Object getParamValueObject() {
        return getParamValueList();
    }
}
