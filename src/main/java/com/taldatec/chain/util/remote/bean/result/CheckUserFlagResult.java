/*
 * Result envelope whose returnObject is a plain string, next to the inherited outcome flag and
 * error info.
 */
package com.taldatec.chain.util.remote.bean.result;

import com.taldatec.chain.util.remote.bean.WebBasicRPCResult;

public class CheckUserFlagResult extends WebBasicRPCResult {

    private String returnObject;

    public String getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(String returnObject) {
        this.returnObject = returnObject;
    }
}
