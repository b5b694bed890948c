/*
 * Describes one unspent output reported by the node: its address, amount, token symbol,
 * confirmations and spend flags. getSimpleVin turns it into an input for a new transaction. equals
 * and hashCode identify an output by txid, currencysymbol, outtype and vout alone, so two beans
 * that differ only in amount, address or confirmations count as the same output in sets and maps.
 */
package com.sellenor.chain.rpc.cmd.result;

import com.sellenor.chain.rpc.cmd.params.bean.SimpleVin;
import com.sellenor.chain.tx.bean.GBlock;

import java.util.Objects;

public class UnspendBean {
    private String address;
    private double amount;
    private int businesstype;
    private int confirmations;
    private String currencysymbol;
    private int outtype;
    private String scriptPubKey;
    private boolean solvable;
    private boolean spendable;
    private String txid;
    private int vout;

    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
    public double getAmount() {
        return amount;
    }

    public void setBusinesstype(int businesstype) {
        this.businesstype = businesstype;
    }
    public int getBusinesstype() {
        return businesstype;
    }

    public void setConfirmations(int confirmations) {
        this.confirmations = confirmations;
    }
    public int getConfirmations() {
        return confirmations;
    }

    public void setCurrencysymbol(String currencysymbol) {
        this.currencysymbol = currencysymbol;
    }
    public String getCurrencysymbol() {
        return currencysymbol;
    }

    public void setOuttype(int outtype) {
        this.outtype = outtype;
    }
    public int getOuttype() {
        return outtype;
    }

    public void setScriptPubKey(String scriptPubKey) {
        this.scriptPubKey = scriptPubKey;
    }
    public String getScriptPubKey() {
        return scriptPubKey;
    }

    public void setSolvable(boolean solvable) {
        this.solvable = solvable;
    }
    public boolean isSolvable() {
        return solvable;
    }

    public void setSpendable(boolean spendable) {
        this.spendable = spendable;
    }
    public boolean isSpendable() {
        return spendable;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }
    public String getTxid() {
        return txid;
    }

    public void setVout(int vout) {
        this.vout = vout;
    }
    public int getVout() {
        return vout;
    }

    /**
     * Copies the reference fields and amount, and carries currencysymbol over as tokenName.
     * Address, confirmations and the two flags are dropped. SimpleVin.getObject sends neither
     * amount nor tokenName.
     */
    public SimpleVin getSimpleVin () {

        SimpleVin vin = new SimpleVin ();

        vin.outtype = outtype;
        vin.vout = vout;
        vin.txid = txid;
        vin.amount = amount;

        vin.tokenName = currencysymbol;

        return vin;

    }

    @Override
    public boolean equals(Object obj) {

        // Object.equals compares identity, so this returns early when both sides are the same
        // instance.
        if (super.equals(obj)) {
            return true;
        }

        // A null argument gives false before any field is read.
        if (obj == null) {
            return false;
        }

        UnspendBean unspendBean = (UnspendBean) obj;

        // Fields are compared in the order txid, currencysymbol, outtype, vout, and the first
        // difference returns false. For example, two beans with the same txid and symbol but vout
        // 0 and 1 are unequal.
        if (txid.equals(unspendBean.txid) == false) {
            return false;
        }

        if (currencysymbol.equals(unspendBean.currencysymbol) == false) {
            return false;
        }

        if (outtype != unspendBean.outtype) {
            return false;
        }

        if (vout != unspendBean.vout) {
            return false;
        }

        return true;
    }

    /**
     * From the same fields as equals, so equal beans share a hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(txid, currencysymbol, outtype, vout);
    }

    @Override
    public String toString() {

        return GBlock.gson.toJson(this);
    }
}
