/*
 * Pair of an address and an amount whose types the caller chooses. Both are set once by the
 * constructor, since no setters exist.
 */
package com.sellenor.chain.rpc.cmd.params.bean;

/**
 * One output: an address and the amount it receives.
 */
public class VoutPair<K, V> {
    private K address;
    private V amount;

    public VoutPair(K address, V amount) {
        this.address = address;
        this.amount = amount;
    }

    public K getAddress() {
        return address;
    }

    public V getAmount() {
        return amount;
    }
}
