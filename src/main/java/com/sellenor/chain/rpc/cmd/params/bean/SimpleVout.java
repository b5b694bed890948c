/*
 * Collects transaction outputs as address-amount pairs, with optional attachments, and turns them
 * into an RPC map from address to amount. For the "gas" token the amounts go out as longs;
 * otherwise they pass through DecimalUtil.split. check enforces a per-output minimum, and
 * removeVout drops the first pair for an address.
 */
package com.sellenor.chain.rpc.cmd.params.bean;

import com.sellenor.chain.tx.attach.CommonAttach;
import com.sellenor.chain.tx.bean.DecimalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleVout {

    private List<CommonAttach> attachs;
    

    public List<CommonAttach> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<CommonAttach> attachs) {
        this.attachs = attachs;
    }

    /**
     * Pairs keep insertion order and may repeat an address. getObject then keeps only the last
     * amount for that address, because each put overwrites the map key.
     */
    private List<VoutPair<String, Double>> dstAddressList = new ArrayList<>();

    public void addVoutDst(String address, double amount) {
        VoutPair<String, Double> vp = new VoutPair(address, amount);
        dstAddressList.add(vp);

    }

    public Object getObject(String tokenType) {
        Map<String, Object> map = new HashMap<>();

        for (VoutPair<String, Double> vp : dstAddressList) {
            // Case and surrounding spaces are ignored, so " GAS " takes this branch. longValue
            // truncates toward zero, so 2.9 is sent as 2.
            if (tokenType.toLowerCase().trim().equals("gas")) {
                map.put(vp.getAddress(), vp.getAmount().longValue());
            } else {
                double amount = DecimalUtil.split(vp.getAmount());
                map.put(vp.getAddress(), amount);
            }
        }
        // Attachments share the map with the addresses under the key "attachs", and are added only
        // when the list has entries, so an empty list adds no key.
        if (attachs != null && attachs.size() != 0) {
            map.put("attachs", attachs);
        }

        return map;
    }

    public boolean check() {

        // An empty list passes. The first failing pair ends the loop with false, and a compare
        // result of zero or below against 5e-05 rejects the amount.
        for (VoutPair<String, Double> vp : dstAddressList) {

            // each output needs an address and an amount above the minimum
            if (vp == null || vp.getAddress() == null || vp.getAddress().isEmpty() || DecimalUtil.compare(vp.getAmount(), 5e-05) <= 0) {
                return false;
            }

        }

        return true;

    }

    /**
     * Removes only the first pair whose address matches exactly; later duplicates stay. If nothing
     * matches, found stays null, and since addVoutDst never adds null, remove leaves the list
     * unchanged.
     */
    public void removeVout(String address) {
        VoutPair<String, Double> found = null;
        for (VoutPair<String, Double> vp : dstAddressList) {
            if (vp.getAddress().equals(address)) {
                found = vp;
                break;
            }
        }

        dstAddressList.remove(found);
    }

}
