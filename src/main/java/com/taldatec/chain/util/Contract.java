/*
 * Bean describing one contract: name, icon, UI version, note, creating block number, its own
 * address and its source address. toString renders it as JSON with the Gson instance that
 * MainActivity holds, so that instance must be set first.
 */
package com.taldatec.chain.util;

import com.taldatec.chain.appActivity.MainActivity;

/**
 * description: 智能合约对象
 */

public class Contract{

    private String appName;//名称
    private String icon;//图标地址
    private String uiversion;//ui版本号
    private String markInfo;//备注信息
    private long createBlockNo;//创建的区块ID
    private String addr;//合约的地址
    private String srcAddr;//合约来源的地址

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUiversion() {
        return uiversion;
    }

    public void setUiversion(String uiversion) {
        this.uiversion = uiversion;
    }

    public String getMarkInfo() {
        return markInfo;
    }

    public void setMarkInfo(String markInfo) {
        this.markInfo = markInfo;
    }

    public long getCreateBlockNo() {
        return createBlockNo;
    }

    public void setCreateBlockNo(long createBlockNo) {
        this.createBlockNo = createBlockNo;
    }

    public String getAddr() {
        return addr;
    }

    public String getSrcAddr() {
        return srcAddr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setSrcAddr(String srcAddr) {
        this.srcAddr = srcAddr;
    }


    @Override
    public String toString(){
        return MainActivity.gson.toJson(this);
    }


    /**
     * Always returns null, whatever the fields hold.
     */
    public String createContractUILocalUrl(){

        return null;
    }

}
