/*
 * Plain data with package-private fields and no accessors; each map is keyed by token name.
 */
package com.taldatec.chain.util;

import java.util.Map;

/**
 * The assets of one address per token: total, available (spendable) and frozen (unconfirmed).
 */
public class AssetList {
    String address;
    Map<String, Double> balance;
    Map<String, Double> available;
    Map<String, Double> freeze;
}
