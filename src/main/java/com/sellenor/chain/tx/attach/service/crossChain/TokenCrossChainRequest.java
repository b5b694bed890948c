/*
 * Describes a token transfer to another chain: destination chain, address, token and amount. It
 * renders these as labelled strings, and TokenCrossChainResult adds source-side fields on top.
 */
package com.sellenor.chain.tx.attach.service.crossChain;

import java.util.HashMap;
import java.util.Map;

public class TokenCrossChainRequest extends AbstractDetail {
    private String dstChain;
    private String dstAddress;
    private String dstToken;
    private double amount;

    public String getDstChain() {
        return dstChain;
    }

    public void setDstChain(String dstChain) {
        this.dstChain = dstChain;
    }

    public String getDstAddress() {
        return dstAddress;
    }

    public void setDstAddress(String dstAddress) {
        this.dstAddress = dstAddress;
    }

    public String getDstToken() {
        return dstToken;
    }

    public void setDstToken(String dstToken) {
        this.dstToken = dstToken;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public Map<String, String> getKeyInfoMap() {
        Map<String, String> result = new HashMap<>();
        result.put("Dst Chain", dstChain);
        result.put("Dst Address", dstAddress);
        // The amount and token are joined with no separator, using Java's default double text. So
        // 1.5 with token "ABC" gives "1.5ABC", and a null dstToken gives "1.5null".
        result.put("Amount", amount + dstToken);
        return result;
    }
}
