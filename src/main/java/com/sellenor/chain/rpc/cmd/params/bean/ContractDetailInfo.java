/*
 * Read-only: there are no setters, only code can be read, and nothing here changes the fields.
 */
package com.sellenor.chain.rpc.cmd.params.bean;

/**
 * A contract to deploy: its type, source type and code.
 */
public class ContractDetailInfo {
    private int contractType;
    private String sourceType;
    private String code;

    public String getCode() {
        return code;
    }
}
