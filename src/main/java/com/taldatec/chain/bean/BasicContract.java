/*
 * Read-only pair of role name and contract address; no setters exist.
 */
package com.taldatec.chain.bean;

/**
 * A contract a game uses, by its role name.
 */
public class BasicContract {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
