/*
 * Pairs an address with a double amount, which defaults to 0.0.
 */
package com.taldatec.chain.bean.param;

public class ToAddress {
    public String address;
    public double amount;
}
