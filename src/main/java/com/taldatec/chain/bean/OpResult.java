/*
 * Outcome of an operation as a code and a message; only setters exist, so nothing here reads them.
 */
package com.taldatec.chain.bean;

public class OpResult {
    private int resultCode;
    private String resultMessage;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
