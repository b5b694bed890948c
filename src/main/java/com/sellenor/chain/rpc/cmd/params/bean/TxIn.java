/*
 * Holds one input spec: the source addresses to draw from, a token name and a whole-number amount.
 */
package com.sellenor.chain.rpc.cmd.params.bean;

import java.util.List;

public class TxIn {

    public TxIn() {

    }

    public List<String> srcAddressArray;
    /**
     * Token的名字
     */
    public String token;

    public int amount;

    /**
     * Stores the given list itself rather than a copy, so callers that pass the same list share
     * later changes.
     */
    public TxIn(List<String> srcAddressArray, String token, int amount) {
        this.srcAddressArray = srcAddressArray;
        this.token = token;
        this.amount = amount;
    }

}
