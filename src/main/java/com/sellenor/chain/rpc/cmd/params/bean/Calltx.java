/*
 * Builds a fixed contract-call parameter set. It holds a preset transaction id plus two 200-unit
 * inputs, "DOGE" for contractTxIn and "DALI" for contractGasIn, both drawing from the one source
 * address held in the static list.
 */
package com.sellenor.chain.rpc.cmd.params.bean;

import java.util.ArrayList;
import java.util.List;

public class Calltx {

    private static List<String> addressList = new ArrayList<>();


    static {
        addressList.add("18okwz1X2kuVtfzU28ZrpFYk3s2w96RSSW");
    }

    public String txid = "4fe55aa7c08712e956f5f49a02a2a15b2048a4edfccca606a1476579c341a894";
    public TxIn contractTxIn;


    public TxIn contractGasIn;

    /**
     * Copies the static list so that edits to a bean's list never reach the shared static one.
     * Both TxIn objects still share this single copy.
     */
    public Calltx() {
        List<String> tmpAddressList = new ArrayList<>();
        tmpAddressList.addAll(addressList);

        this.contractTxIn = new TxIn(tmpAddressList, "DOGE", 200);
        this.contractGasIn = new TxIn(tmpAddressList, "DALI", 200);
    }

}
