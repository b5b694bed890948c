/*
 * Holds a contract address and a UI notice subtype and exposes them through the interface getters.
 * It prints each UINotice it is called back with.
 */
package com.sellenor.chain.bean.test;

import com.sellenor.chain.notice.SubTypeOfNoticeUI;
import com.sellenor.chain.notice.SubscribeNoticeUIMsgObjectInterface;
import com.sellenor.chain.notice.UINotice;

public class UiNoticeToDo implements SubscribeNoticeUIMsgObjectInterface {


    private String contractAddress;

    private SubTypeOfNoticeUI typeOfNoticeUI;

    public UiNoticeToDo(String contractAddress, SubTypeOfNoticeUI typeOfNoticeUI) {
        this.contractAddress = contractAddress;
        this.typeOfNoticeUI = typeOfNoticeUI;
    }

    @Override
    public void callback(UINotice uiNotice) {
        // The printed subtype comes from the notice itself, not from the stored typeOfNoticeUI.
        System.out.println("Type: noticeui, subType: "+uiNotice.getMessageType()+ ", AllInfo: "+uiNotice.toString());
    }

    @Override
    public SubTypeOfNoticeUI getSubTypeOfNoticeUI() {
        return typeOfNoticeUI;
    }

    @Override
    public String getContractAddress() {
        return contractAddress;
    }
}
