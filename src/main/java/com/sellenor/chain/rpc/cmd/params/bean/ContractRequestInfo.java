/*
 * Mutable bean for one contract call, built with setters and read back through getters. Unlike
 * CallcontractlocalParam, which takes positional string arguments, params here are named: each
 * argument name maps to a value of any type.
 */
package com.sellenor.chain.rpc.cmd.params.bean;

import java.util.Map;

/**
 * A contract call request: the contract's address, the function with its params, and where the
 * unused fee goes back to.
 */
public class ContractRequestInfo {
    private String address;
    private String feeBackAddr;
    private String function;
    /**
     * Null until set; the values keep their own types.
     */
    private Map<String, Object> params;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFeeBackAddr() {
        return feeBackAddr;
    }

    public void setFeeBackAddr(String feeBackAddr) {
        this.feeBackAddr = feeBackAddr;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
