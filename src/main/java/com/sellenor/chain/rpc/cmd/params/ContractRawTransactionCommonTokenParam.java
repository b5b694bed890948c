/*
 * Builds the positional parameter list for a contract transaction call that spends two sets of
 * inputs, one for the token being moved and one for gas. Callers fill it through the setters, and
 * the two vin setters convert SimpleVin entries into new ContractVin objects. checkParams should
 * pass before getParamValueObject runs, because the builder reads the first entry of each vin list
 * and the outputs. The result holds the request info wrapped in a one-element list, then an
 * optional attach string, then the token vins and output, then the gas vins and output.
 */
package com.sellenor.chain.rpc.cmd.params;

import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;
import com.sellenor.chain.rpc.cmd.params.bean.ContractRequestInfo;
import com.sellenor.chain.rpc.cmd.params.bean.ContractVin;
import com.sellenor.chain.rpc.cmd.params.bean.SimpleVin;
import com.sellenor.chain.rpc.cmd.params.bean.SimpleVout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContractRawTransactionCommonTokenParam extends AbstractRequestParamBasic {
    private ContractRequestInfo contractRequestInfo;
    private List<ContractVin> vinInfoList;
    private SimpleVout voutInfo;
    private List<ContractVin> gasVinInfoList;
    private SimpleVout gasVoutInfo;
    /**
     * No setter in this class assigns it, so as shown it stays null and is left out of the
     * parameter list.
     */
    private String attach = null;


    @Override
    public boolean checkParams() {
        // Both vin setters must have run before this, since the size checks dereference the lists
        // and throw on null.
        return vinInfoList.size() != 0 && voutInfo != null && gasVinInfoList.size() != 0 && gasVoutInfo != null;
    }

    public ContractRequestInfo getContractRequestInfo() {
        return contractRequestInfo;
    }

    public void setContractRequestInfo(ContractRequestInfo contractRequestInfo) {
        this.contractRequestInfo = contractRequestInfo;
    }

    /**
     * Copies each SimpleVin field by field into a new ContractVin, so adding to or removing from
     * the caller's list afterwards does not change this one.
     */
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

    /**
     * Same conversion as setVinInfoList, but it fills the gas inputs.
     */
    public void setGasVinInfoList(List<SimpleVin> vinInfoList) {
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
        this.gasVinInfoList = vinList;
    }

    /**
     * Example: with attach null and one vin on each side, the result is [[requestInfo], [vin],
     * vout, [gasVin], gasVout], five entries.
     */
    private List<Object> getParamValueList() {
        List<Object> paramValueList = new ArrayList<Object>();
        List<ContractRequestInfo> vinList = Arrays.asList(contractRequestInfo);
        paramValueList.add(vinList);
        if (attach != null){
            paramValueList.add(attach);
        }
        if (vinInfoList != null && vinInfoList.size() > 0) {
            List<Object> contractVins = new ArrayList<>();
            for (ContractVin v : vinInfoList) {
                contractVins.add(v.getObject());
            }
            paramValueList.add(contractVins);
            // Only the first vin's token name is passed to the output builder.
            paramValueList.add(voutInfo.getObject(vinInfoList.get(0).tokenName));
        }
        List<Object> gasVins = new ArrayList<>();
        if (gasVinInfoList != null) {
            for (ContractVin v : gasVinInfoList) {
                gasVins.add(v.getObject());
            }
            paramValueList.add(gasVins);
            // This block also runs for an empty non-null list, and get(0) then throws; checkParams
            // rejecting empty lists is what prevents that.
            paramValueList.add(gasVoutInfo.getObject(gasVinInfoList.get(0).tokenName));
        }

        return paramValueList;
    }

    @Override
    public Object getParamValueObject() {
        return getParamValueList();
    }

    public List<ContractVin> getVinInfoList() {
        return vinInfoList;
    }

    public SimpleVout getVoutInfo() {
        return voutInfo;
    }

    public void setVoutInfo(SimpleVout voutInfo) {
        this.voutInfo = voutInfo;
    }

    public List<ContractVin> getGasVinInfoList() {
        return gasVinInfoList;
    }

    public SimpleVout getGasVoutInfo() {
        return gasVoutInfo;
    }

    public void setGasVoutInfo(SimpleVout gasVoutInfo) {
        this.gasVoutInfo = gasVoutInfo;
    }

}
