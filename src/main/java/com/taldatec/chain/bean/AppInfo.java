/*
 * Game entry with getters only; toContract copies part of it into a Contract.
 */
package com.taldatec.chain.bean;

import com.taldatec.chain.util.Contract;

import java.util.List;

/**
 * A game of the center server: its image, its page and the contracts it uses. contractAddress is
 * the game's own contract.
 */
public class AppInfo {
    private long id;
    private String name;
    private String mainImgUrl;
    private String mainPageUrl;
    private String contractAddress;
    private List<BasicContract> useContracts;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMainImgUrl() {
        return mainImgUrl;
    }

    public String getMainPageUrl() {
        return mainPageUrl;
    }

    public List<BasicContract> getUseContracts() {
        return useContracts;
    }

    /**
     * Only name, image URL and contractAddress carry over, as app name, icon and address. id, page
     * URL and used contracts stay behind, and this is the only way contractAddress leaves this
     * class.
     */
    public Contract toContract() {
        Contract contract = new Contract();
        contract.setAppName(name);
        contract.setIcon(mainImgUrl);
        contract.setAddr(contractAddress);
        return contract;
    }
}
