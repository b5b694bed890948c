/*
 * Holds a versioned attachment header. Its attachType string names the attached services, and
 * attachList carries their JSON bodies. getTxAttachServiceObject finds a service's position in
 * attachType and parses the element at that same index into the class registered for it in
 * typeToClassMap. getServiceMap repeats this for every AttachServiceType and keeps those found,
 * while isContains only checks whether a name appears, without parsing.
 */
package com.sellenor.chain.tx.attach;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sellenor.chain.tx.attach.service.CONTRACT;
import com.sellenor.chain.tx.attach.service.CROSSCHAIN;
import com.sellenor.chain.tx.attach.service.FileOnChain;
import com.sellenor.chain.tx.attach.service.PubToken;
import com.sellenor.chain.tx.attach.service.RealnameTx;
import com.sellenor.chain.tx.attach.service.RevokeCrt;
import com.sellenor.chain.tx.attach.service.ScanPayTx;
import com.sellenor.chain.tx.attach.service.Service;
import com.sellenor.chain.tx.bean.AbstractTxAttachServiceObject;
import com.sellenor.chain.tx.bean.GTransaction;

import java.util.HashMap;
import java.util.Map;

public class TxAttachV2 extends AbstractTxAttachServiceObject implements AttachServiceInterface {

    private int attachVersion;

    private String attachType;

    private JsonArray attachList;

    public int getAttachVersion() {
        return attachVersion;
    }

    public void setAttachVersion(int attachVersion) {
        this.attachVersion = attachVersion;
    }

    public String getAttachType() {
        return attachType;
    }

    public void setAttachType(String attachType) {
        this.attachType = attachType;
    }

    public JsonArray getAttachList() {
        return attachList;
    }

    public void setAttachList(JsonArray attachList) {
        this.attachList = attachList;
    }

    @Override
    public String toString() {
        return GTransaction.gson.toJson(this);
    }

    /**
     * Keys are the enum constant names. A type that is absent or fails to parse is left out, so an
     * empty map means no service could be read.
     */
    public Map<String, Service> getServiceMap() {
        Map<String, Service> serviceMap = new HashMap<>();
        for (int i = 0; i < AttachServiceType.values().length; i++) {
            AttachServiceType serviceType = AttachServiceType.values()[i];
            Service txAttachServiceObject = this.getTxAttachServiceObject(serviceType);
            if (txAttachServiceObject != null) {
                serviceMap.put(serviceType.name(), txAttachServiceObject);
            }

        }

        return serviceMap;

    }

    public Service getTxAttachServiceObject(AttachServiceType serviceType) {
        // A substring test runs first to skip the split for types that are not named. A substring
        // match is not an exact name match, and the loop below settles that.
        if (attachType.contains(serviceType.name()) == false) {
            return null;
        }

        try {
            // attachType lists the service names joined by "-", in the same order as attachList
            String[] attachTypeArr = attachType.split("-");
            Service attachObj = null;
            // For example, attachType "contract-realname" asked for realname gives index 1, so
            // attachList.get(1) is parsed as RealnameTx. Only the first matching position is used.
            for (int i = 0; i < attachTypeArr.length; i++) {
                if (attachTypeArr[i].equals(serviceType.name())) {
                    JsonElement element = attachList.get(i);
                    attachObj = (Service) GTransaction.gson.fromJson(element, typeToClassMap.get(serviceType.name()));
                    break;
                }
            }

            return attachObj;

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Maps each enum constant name to the class its attachment body is parsed into; the static
     * block below fills it once.
     */
    private static Map<String, Class> typeToClassMap = new HashMap<>();

    static {
        typeToClassMap.put(AttachServiceType.contract.name(), CONTRACT.class);
        typeToClassMap.put(AttachServiceType.crosschain.name(), CROSSCHAIN.class);
        typeToClassMap.put(AttachServiceType.fileonchain.name(), FileOnChain.class);
        typeToClassMap.put(AttachServiceType.pubtoken.name(), PubToken.class);
        typeToClassMap.put(AttachServiceType.realname.name(), RealnameTx.class);
        typeToClassMap.put(AttachServiceType.revokecrt.name(), RevokeCrt.class);
        typeToClassMap.put(AttachServiceType.scanpay.name(), ScanPayTx.class);
    }

    @Override
    public boolean isContains(AttachServiceType profileType) {
        // Uses the same substring test as getTxAttachServiceObject but skips parsing, so it can
        // return true where parsing would give null.
        return profileType != null && attachType.contains(profileType.name());
    }

}
