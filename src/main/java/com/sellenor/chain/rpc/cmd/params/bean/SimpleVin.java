package com.sellenor.chain.rpc.cmd.params.bean;

import com.google.gson.JsonObject;
import com.sellenor.chain.tx.bean.GBlock;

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

    /**
     * Only txid, outtype and vout are sent; amount and tokenName stay out of the request.
     */
    public Object getObject() {
        JsonObject Tree = new JsonObject();

        Tree.add("txid", GBlock.gson.toJsonTree(this.txid));
        Tree.add("outtype", GBlock.gson.toJsonTree(this.outtype));
        Tree.add("vout", GBlock.gson.toJsonTree(this.vout));
        return Tree;
    }

    /**
     * A null or empty txid, or a negative outtype or vout, fails; zero is accepted.
     */
    public boolean check() {

        return txid != null && !txid.isEmpty() && outtype >= 0 && vout >= 0;

    }
}
