/*
 * A chain-neutral model of one transaction. Its inputs and outputs are grouped per token in
 * TokenIOGroup entries, and one token is named as the gas token. The query methods walk these
 * groups to total amounts per address and to list inputs or outputs per token name. The fee is
 * derived as total gas inputs minus total gas outputs, with each addition done through DecimalUtil
 * and cut to eight decimals. The constructor sets only the chain type, so tokenIOGroups and
 * gasToken must be set before getGasAmount or the list methods are called.
 */
package com.sellenor.chain.tx.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractChainTransaction {
    /**
     * A single Gson instance, used by toString for every transaction.
     */
    public static Gson gson = new Gson();
    private String txID;
    private String chainName;
    private ChainType chainType;
    /**
     * Holds one group per token. Each group has its token, an input list reached through a vin
     * object, and an output list.
     */
    private List<TokenIOGroup> tokenIOGroups;
    private Token gasToken;

    public ChainType getChainType() {
        return chainType;
    }

    public void setChainType(ChainType chainType) {
        this.chainType = chainType;
    }

    public String getChainName() {
        return chainName;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    public String getTxID() {
        return txID;
    }

    public void setTxID(String txID) {
        this.txID = txID;
    }

    public List<TokenIOGroup> getTokenIOGroups() {
        return tokenIOGroups;
    }

    public void setTokenIOGroups(List<TokenIOGroup> tokenIOGroups) {
        this.tokenIOGroups = tokenIOGroups;
    }

    public Token getGasToken() {
        return gasToken;
    }

    public void setGasToken(Token gasToken) {
        this.gasToken = gasToken;
    }

    public AbstractChainTransaction(ChainType chainType) {
        this.chainType = chainType;
    }

    /**
     * Fee = total gas-token inputs minus total gas-token outputs. For example, inputs 5.0 and
     * outputs 4.2 and 0.7 give 5.0 - 4.9 = 0.1. This throws if tokenIOGroups is null, because both
     * totals then come back null.
     */
    public double getGasAmount() {
        Map<String, Double> vinGas = getTokenToAddressVinCount(gasToken);
        Map<String, Double> voutGas = getTokenToAddressVoutCount(gasToken);

        double vinSum = 0;
        double voutSum = 0;
        for (String address : vinGas.keySet()) {
            vinSum = DecimalUtil.add(vinSum, vinGas.get(address));
        }
        for (String address : voutGas.keySet()) {
            voutSum = DecimalUtil.add(voutSum, voutGas.get(address));
        }
        // inputs equal outputs: fall back to a fixed fee
        if (DecimalUtil.compare(vinSum, voutSum) == 0) {
            // The name check ignores case, so a gas token named "GAS" or "gas" yields 1, and any
            // other name yields 0.01. A null token name throws here.
            if (gasToken.getTokenName().toLowerCase().equals("gas")) {
                return 1;
            } else {
                return 0.01;
            }
        }
        return DecimalUtil.sub(vinSum, voutSum);
    }

    /**
     * Copies each group's outputs into a new list keyed by token name. The VoutBean elements are
     * shared, not copied. Groups with a null output list are skipped. When two groups have the
     * same token name, the later one's list replaces the earlier one. A null tokenIOGroups throws.
     */
    public Map<String, List<VoutBean>> getVoutAddressList() {
        Map<String, List<VoutBean>> map = new HashMap<>();
        for (TokenIOGroup group : this.tokenIOGroups) {
            List<VoutBean> vouts = group.getVoutList();
            if (vouts == null) {
                continue;
            }
            List<VoutBean> list = new ArrayList<>();
            list.addAll(vouts);
            map.put(group.getToken().getTokenName(), list);
        }
        return map;
    }

    /**
     * Works like getVoutAddressList but reads inputs through each group's vin object. A group
     * whose vin object is null throws.
     */
    public Map<String, List<VoutBean>> getVinAddressList() {
        Map<String, List<VoutBean>> map = new HashMap<>();
        for (TokenIOGroup group : this.tokenIOGroups) {
            List<VoutBean> vins = group.getVinObject().getVinList();
            if (vins == null) {
                continue;
            }
            List<VoutBean> list = new ArrayList<>();
            list.addAll(vins);
            map.put(group.getToken().getTokenName(), list);
        }
        return map;
    }

    /**
     * For every group whose token equals the given one, totals the inputs per address. For
     * example, inputs A:1.0, A:0.5 and B:2.0 give {A=1.5, B=2.0}. Returns null, not an empty map,
     * when no groups are set.
     */
    public Map<String, Double> getTokenToAddressVinCount(Token token) {
        Map<String, Double> map = new HashMap<>();
        if (tokenIOGroups == null) {
            return null;
        }
        for (TokenIOGroup group : this.tokenIOGroups) {
            if (group.getToken().equals(token)) {
                List<VoutBean> list = group.getVinObject().getVinList();
                if (list == null) {
                    continue;
                }
                for (VoutBean voutBean : list) {
                    Double amount = null;
                    try {
                        amount = map.get(voutBean.getAddress());
                    } catch (Exception e) {
                    }
                    if (amount == null) {
                        amount = 0d;
                    }
                    amount = DecimalUtil.add(amount, voutBean.getAmount());
                    // A null address is a valid HashMap key, so inputs with no address are
                    // totalled together under null.
                    map.put(voutBean.getAddress(), amount);
                }
            }
        }
        return map;
    }

    /**
     * @return Map<Address, Map<tokenName, Double Amount>>
     */
    public Map<String, Map<String, Double>> getAddress2TokenVoutAmount() {
        // While the result is still empty, a group's map is taken whole. After that, amounts for
        // an address already present are added with plain double +, not DecimalUtil, and new
        // addresses or token names are inserted. For example, {A:{X=1.0}} followed by
        // {A:{X=2.0,Y=3.0}} gives {A:{X=3.0,Y=3.0}}.
        Map<String, Map<String, Double>> addressTokens = new HashMap<>();
        for (TokenIOGroup group : this.tokenIOGroups) {
            Map<String, Map<String, Double>> groupAddressTokens = group.getAddressVoutsGroup();
            if (addressTokens.size() == 0) {
                addressTokens.putAll(groupAddressTokens);
            } else {
                for (String address : groupAddressTokens.keySet()) {
                    if (addressTokens.containsKey(address)) {
                        Map<String, Double> tokensMap = addressTokens.get(address);
                        Map<String, Double> groupTokensMap = groupAddressTokens.get(address);

                        for (String tokenName : groupTokensMap.keySet()) {
                            if (tokensMap.containsKey(tokenName)) {
                                tokensMap.put(tokenName, tokensMap.get(tokenName) + groupTokensMap.get(tokenName));
                            } else {
                                tokensMap.put(tokenName, groupTokensMap.get(tokenName));
                            }
                        }
                    } else {
                        addressTokens.put(address, groupAddressTokens.get(address));
                    }
                }
            }
        }
        return addressTokens;
    }

    /**
     * The output counterpart of getTokenToAddressVinCount. It uses the same token matching, the
     * same null return and the same per-address truncated totals, reading from each group's output
     * list.
     */
    public Map<String, Double> getTokenToAddressVoutCount(Token token) {
        Map<String, Double> map = new HashMap<>();
        if (tokenIOGroups == null) {
            return null;
        }
        for (TokenIOGroup group : this.tokenIOGroups) {
            if (group.getToken().equals(token)) {
                List<VoutBean> list = group.getVoutList();
                if (list == null) {
                    continue;
                }
                for (VoutBean voutBean : list) {
                    Double amount = map.get(voutBean.getAddress());
                    if (amount == null) {
                        amount = 0d;
                    }
                    amount = DecimalUtil.add(amount, voutBean.getAmount());
                    map.put(voutBean.getAddress(), amount);
                }
            }
        }
        return map;
    }

    /**
     * Returns one entry per group in group order, so a token used by two groups appears twice.
     * Returns null when no groups are set.
     */
    public List<Token> getAllToken() {
        if (tokenIOGroups == null) {
            return null;
        }
        List<Token> result = new ArrayList<>();
        for (TokenIOGroup group : this.tokenIOGroups) {
            result.add(group.getToken());
        }
        return result;
    }

    public Map<String, Double> getReturnBackAmount() {
        // Here the result is always null, so callers must handle a null map.
        return null;
    }

    public String toString() {
        // Gson serialises the runtime class, so subclass fields are included in the JSON.
        return gson.toJson(this);
    }
}
