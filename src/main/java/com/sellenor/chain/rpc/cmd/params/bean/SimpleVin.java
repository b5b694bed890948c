/*
 * Represents a reference to an earlier output, made of txid, output type and output index, with an
 * amount and token name carried alongside. getObject turns it into RPC params, and check tells
 * whether the reference is usable.
 */
package com.sellenor.chain.rpc.cmd.params.bean;

import com.sellenor.chain.tx.bean.GBlock;

import java.util.HashMap;
import java.util.Map;

public class SimpleVin {
    public String txid;
    public int outtype;
    public int vout;
    public double amount;
    public String tokenName;

    public SimpleVin() {

    }

    @Override
    public String toString() {
        return GBlock.gson.toJson(this);
    }

    public Object getObject() {
        // A plain map, since the RPC client serialises params with Jackson, not Gson.
        Map<String, Object> map = new HashMap<>();
        map.put("txid", this.txid);
        map.put("outtype", this.outtype);
        map.put("vout", this.vout);
        return map;
    }

    public boolean check() {

        // Rejects a null or empty txid and negative indices; zero is allowed for both outtype and
        // vout.
        return txid != null && !txid.isEmpty() && outtype >= 0 && vout >= 0;

    }
}
