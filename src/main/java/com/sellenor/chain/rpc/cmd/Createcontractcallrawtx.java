/*
 * Builds the parameters for a contract-call raw transaction by choosing unspent outputs to pay for
 * it. The caller's outputs in cointype are taken in the node's order until they cover callamounts
 * plus 0.5. callamounts goes to "contract", and the rest, less the 0.5, goes back to the caller or
 * to the first chosen output's address. An optional second pass does the same for an input token
 * without the 0.5 margin, paying "contract_input". Any shortfall returns the shared empty
 * nullparam instead of the parameters being built.
 */
package com.sellenor.chain.rpc.cmd;

import com.sellenor.chain.rpc.basic.AbstractRequest;
import com.sellenor.chain.rpc.cmd.params.ContractRawTransactionCommonTokenParam;
import com.sellenor.chain.rpc.cmd.params.bean.ContractRequestInfo;
import com.sellenor.chain.rpc.cmd.params.bean.SimpleVin;
import com.sellenor.chain.rpc.cmd.params.bean.SimpleVout;
import com.sellenor.chain.rpc.cmd.result.UnspendBean;
import com.sellenor.chain.tx.bean.DecimalUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Createcontractcallrawtx extends AbstractRequest {

    private static Logger logger = LoggerFactory.getLogger(Createcontractcallrawtx.class);

    /**
     * Created empty and returned on each shortfall, the same instance every time, holding no
     * contract info, inputs or outputs.
     */
    private static ContractRawTransactionCommonTokenParam nullparam=new ContractRawTransactionCommonTokenParam();

    public Createcontractcallrawtx(ContractRawTransactionCommonTokenParam requestParamBasic) {
        super("createcontractcallrawtx", requestParamBasic);
    }

    public static ContractRawTransactionCommonTokenParam createparam(String contractaddress,
                                                                      String calladdress,String cointype,double callamounts,
                                                                      String funcname,Map<String,Object> funcParam){
        logger.info("createparam(contractaddress={}, calladdress={}, tokenName={}, callAmount={}, funcname={}, funcParam={}",
                contractaddress, calladdress, cointype, callamounts, funcname, funcParam);
        // Passing null as inputcointype makes the nine-argument overload skip the input-token
        // selection entirely.
        return createparam(contractaddress,calladdress,cointype,callamounts,funcname,funcParam,
                null,0,null);
    }

    public static ContractRawTransactionCommonTokenParam createparam(String contractaddress,
                                                                     String calladdress,String cointype,double callamounts,
                                                                     String funcname,Map<String,Object> funcParam,
                                                                     String inputaddress,double inputamount,String inputcointype){
        ContractRawTransactionCommonTokenParam params = new ContractRawTransactionCommonTokenParam();
        ContractRequestInfo contractinfo = new ContractRequestInfo();
        contractinfo.setAddress(contractaddress);
        contractinfo.setFeeBackAddr(calladdress);
        contractinfo.setFunction(funcname);
        contractinfo.setParams(funcParam);
        params.setContractRequestInfo(contractinfo);


        // With calladdress "*", outputs of every address are listed, because ListAddressUnspend
        // then sets no address filter.
        List<UnspendBean> listtxInfo = ListAddressUnspend.listAddressUnspend(calladdress,cointype);
        if(listtxInfo.size()==0 ){
            return nullparam;
        }
        List<SimpleVin> simpleVins =new LinkedList<>();
        double total=0;
        String address0=null;
        for(UnspendBean bean:listtxInfo){
            // Checked before each output is added, so adding stops once total exceeds
            // callamounts+0.5; for callamounts 1 and outputs of 0.7 each, total goes 0, 0.7, 1.4,
            // 2.1 and stops there.
            if(total > callamounts+0.5){
                break;
            }
            SimpleVin vin = new SimpleVin();
            vin.txid = bean.getTxid();
            vin.outtype = bean.getOuttype();
            vin.tokenName = cointype;
            vin.vout = bean.getVout();
            vin.amount = bean.getAmount();
            if(address0 == null){
                address0=bean.getAddress();
            }
            // Sums and change are decimal, so 0.7 + 0.7 + 0.7 is 2.1 and its change below 0.6.
            total = DecimalUtil.add(total, vin.amount);
            simpleVins.add(vin);
        }
        // A list that ends at exactly callamounts+0.5 passes with zero change, while anything
        // below returns nullparam.
        if(total < callamounts + 0.5){
            return nullparam;
        }
        // The gas part is stored here, but if the input-token pass below falls short, this whole
        // params object is dropped and nullparam is returned.
        params.setGasVinInfoList(simpleVins);
        SimpleVout vout = new SimpleVout();
        vout.addVoutDst("contract",callamounts);
        if(calladdress==null||"*".equals(calladdress)) {
            // Change is total minus callamounts minus 0.5. With the example above, 2.1 - 1 - 0.5
            // gives 0.6.
            vout.addVoutDst(address0, DecimalUtil.sub(DecimalUtil.sub(total, callamounts), 0.5));
        }else {
            vout.addVoutDst(calladdress, DecimalUtil.sub(DecimalUtil.sub(total, callamounts), 0.5));
        }
        params.setGasVoutInfo(vout);

        // Uses the same selection with no 0.5 margin, so for inputamount 3 and outputs of 2 each,
        // total goes 0, 2, 4 and the change is 1.
        if(inputcointype!=null){
            List<UnspendBean> list= ListAddressUnspend.listAddressUnspend(inputaddress,inputcointype);
            List<SimpleVin> simpleVinsins =new LinkedList<>();
            total=0;
            String address2=null;
            for(UnspendBean bean:list){
                if(total > inputamount){
                    break;
                }
                SimpleVin vin = new SimpleVin();
                vin.txid = bean.getTxid();
                vin.outtype = bean.getOuttype();
                vin.tokenName = inputcointype;
                vin.vout = bean.getVout();
                vin.amount = bean.getAmount();
                if(address2 == null){
                    address2=bean.getAddress();
                }
                total = DecimalUtil.add(total, vin.amount);
                simpleVinsins.add(vin);
            }
            // Exactly inputamount passes with zero change; less returns nullparam.
            if(total < inputamount){
                return nullparam;
            }
            params.setVinInfoList(simpleVinsins);
            SimpleVout voutins = new SimpleVout();
            voutins.addVoutDst("contract_input",inputamount);
            // Change goes to the first chosen output's address when inputaddress is null or "*".
            if(inputaddress==null||"*".equals(inputaddress)) {
                voutins.addVoutDst(address2, DecimalUtil.sub(total, inputamount));
            }else {
                voutins.addVoutDst(inputaddress, DecimalUtil.sub(total, inputamount));
            }

            params.setVoutInfo(voutins);
        }
        return params;
    }

}
