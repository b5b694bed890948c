/*
 * Holds one contractui string, read and written only through its getter and setter.
 */
package com.taldatec.chain.util;

/**
 * description: 解析接收到的新合约 包括名称 图标 等信息
 */

public class ContractUI {
    private String contractui;

    public String getContractui() {
        return contractui;
    }

    public void setContractui(String contractui) {
        this.contractui = contractui;
    }
}
