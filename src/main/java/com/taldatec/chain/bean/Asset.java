/*
 * Plain holder for one account's asset figures: the account and two of its amounts are kept as
 * strings, and two other amounts as doubles. Setters store values exactly as given, without
 * parsing, and toString prints every field on one line.
 */
package com.taldatec.chain.bean;

public class Asset {
    private String dcnAccount;
    private String dcnAvailable;
    private String dcnFreeze;
    /**
     * The doubles default to 0.0 when never set, while the strings stay null; toString prints null
     * ones as "null".
     */
    private double btc;
    private double gas;

    public String getDcnAccount() {
        return dcnAccount;
    }

    public void setDcnAccount(String dcnAccount) {
        this.dcnAccount = dcnAccount;
    }

    public String getDcnAvailable() {
        return dcnAvailable;
    }

    public void setDcnAvailable(String dcnAvailable) {
        this.dcnAvailable = dcnAvailable;
    }

    public String getDcnFreeze() {
        return dcnFreeze;
    }

    public void setDcnFreeze(String dcnFreeze) {
        this.dcnFreeze = dcnFreeze;
    }

    public double getBtc() {
        return btc;
    }

    public void setBtc(double btc) {
        this.btc = btc;
    }

    public double getGas() {
        return gas;
    }

    public void setGas(double gas) {
        this.gas = gas;
    }

    @Override
    public String toString() {
        return "Asset{" +
                "dcnAccount='" + dcnAccount + '\'' +
                ", dcnAvailable='" + dcnAvailable + '\'' +
                ", dcnFreeze='" + dcnFreeze + '\'' +
                ", btc=" + btc +
                ", gas=" + gas +
                '}';
    }
}
