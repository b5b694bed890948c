/*
 * Holds balance records per address and answers queries on them. It returns the total, available
 * or frozen amount map for the local address, a record found by address, or an Asset holding one
 * currency's three amounts as text. Nothing in the class assigns error or result. Until they are
 * set from outside, every query returns null or an unfilled Asset.
 */
package com.taldatec.chain.util;

import com.taldatec.chain.bean.Asset;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * description: 获取不同节点 保存下来的交易完整数据信息并根据币种解析出所需要的三类balance数据
 */

public class AssetOperate {

    private String error;
    private List<AssetList> result;


    public Asset getAssetByType(String assetType) {
        Asset asset = new Asset();
        if (result != null && result.size() != 0) {
            // Only the first record is read, whatever its address.
            AssetList assetList = result.get(0);
            if (assetList.balance == null || assetList.balance.isEmpty()) {
                asset.setDcnAccount("0.00000000");//总额
                asset.setDcnAvailable("0.00000000");//可用
                asset.setDcnFreeze("0.00000000");//冻结
                return asset;
            }
            // A currency the address does not hold has no entry, and formats as zero.
            asset.setDcnAccount(formatAmount(Objects.toString(assetList.balance.get(assetType), null)));//总额
            // available and freeze must be non-null once balance has entries. A Double becomes its
            // Java text, e.g. 12.5 gives "12.5", and formatAmount only replaces null, empty and
            // "0".
            asset.setDcnAvailable(formatAmount(Objects.toString(assetList.available.get(assetType), null)));//可用
            asset.setDcnFreeze(formatAmount(Objects.toString(assetList.freeze.get(assetType), null)));//冻结
        }
        return asset;
    }

    private String formatAmount(String amount) {
        if (null == amount || "".equals(amount) || "0".equals(amount)) {
            return "0.00000000";
        }else {
            return amount;
        }
    }

    public AssetList getAssetList(String address) {
        if (result != null && result.size() != 0) {
            for (AssetList a : result) {
                // Each record needs a non-null address because equals is called on it; the first
                // match wins.
                if (a.address.equals(address)) {
                    return a;
                }
            }
        }
        return null;
    }

    public Map<String, Double> getBalance() {
        if (result != null && result.size() != 0) {
            for (AssetList a : result) {
                // The three map getters match LocalConfigFile.localAddress and hand back the
                // record's own map, so changes made to it change this object.
                if (a.address.equals(LocalConfigFile.localAddress)) {
                    return a.balance;
                }
            }
        }
        return null;
    }

    public Map<String, Double> getEnabled() {
        if (result != null && result.size() != 0) {
            for (AssetList a : result) {
                if (a.address.equals(LocalConfigFile.localAddress)) {
                    return a.available;
                }
            }
        }
        return null;
    }

    public Map<String, Double> getDisabled() {
        if (result != null && result.size() != 0) {
            for (AssetList a : result) {
                if (a.address.equals(LocalConfigFile.localAddress)) {
                    return a.freeze;
                }
            }
        }
        return null;
    }
}
