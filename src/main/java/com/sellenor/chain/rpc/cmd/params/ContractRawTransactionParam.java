/*
 * Builds the positional parameter list for a contract transaction call with one set of inputs and
 * one output. The vin setter converts SimpleVin entries into ContractVin copies.
 * getParamValueObject then assembles the request info, attach, vins and output in that fixed
 * order, and it assumes checkParams has passed.
 */
package com.sellenor.chain.rpc.cmd.params;

import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;
import com.sellenor.chain.rpc.cmd.params.bean.ContractRequestInfo;
import com.sellenor.chain.rpc.cmd.params.bean.ContractVin;
import com.sellenor.chain.rpc.cmd.params.bean.SimpleVin;
import com.sellenor.chain.rpc.cmd.params.bean.SimpleVout;
import com.sellenor.chain.tx.bean.GBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContractRawTransactionParam extends AbstractRequestParamBasic {
    private ContractRequestInfo contractRequestInfo;
    private List<ContractVin> vinInfoList;
    private SimpleVout voutInfo;
    private String attach;

    @Override
    public boolean checkParams() {
        // Throws if setVinInfoList was never called, since the list is dereferenced without a null
        // check.
        return vinInfoList.size() != 0 && voutInfo != null;
    }

    public void setContractRequestInfo(ContractRequestInfo contractRequestInfo) {
        this.contractRequestInfo = contractRequestInfo;
    }

    public void setVoutInfo(SimpleVout voutInfo) {
        this.voutInfo = voutInfo;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setVinInfoList(List<SimpleVin> vinInfoList) {
        List<ContractVin> vinList = new ArrayList<>();
        for (SimpleVin simpleVin : vinInfoList) {
            ContractVin vin = new ContractVin();
            vin.txid = simpleVin.txid;
            vin.outtype = simpleVin.outtype;
            vin.vout = simpleVin.vout;
            vin.amount = simpleVin.amount;
            vin.tokenName = simpleVin.tokenName;
            vinList.add(vin);
        }
        this.vinInfoList = vinList;
    }

    private List<Object> getParamValueList() {

        List<Object> paramValueList = new ArrayList<Object>();
        // The request info is sent as the plain map of its GBlock.gson JSON, not as the bean itself:
        // the RPC client serialises params with Jackson, which can't write a Gson tree.
        paramValueList.add(GBlock.gson.fromJson(GBlock.gson.toJsonTree(contractRequestInfo), Map.class));
        // Added even when null, so the list always has four entries and positions never shift,
        // unlike the common-token variant, which drops a null attach.
        paramValueList.add(attach);
        List<Object> vins = new ArrayList<>();
        for (ContractVin v : vinInfoList) {
            vins.add(v.getObject());
        }
        paramValueList.add(vins);
        // Only the first vin's token name goes to the output; an empty vin list makes get(0)
        // throw, which checkParams guards against.
        paramValueList.add(voutInfo.getObject(vinInfoList.get(0).tokenName));

        return paramValueList;
    }

    @Override
    public Object getParamValueObject() {
        return getParamValueList();
    }
}
