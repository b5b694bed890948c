/*
 * Common envelope for web RPC results: a Boolean outcome and error-code info, rendered as JSON by
 * toString. Subclasses add a typed returnObject.
 */
package com.taldatec.chain.util.remote.bean;

import com.taldatec.chain.appActivity.MainActivity;

public class WebBasicRPCResult {
    public ErrCodeInfo errCodeInfo;
    public Boolean result;

    public void setResult(Boolean result) {
        this.result = result;
    }

    public Boolean getResult() {
        return result;
    }

    public ErrCodeInfo getErrCodeInfo() {
        return errCodeInfo;
    }

    public void setErrCodeInfo(ErrCodeInfo errCodeInfo) {
        this.errCodeInfo = errCodeInfo;
    }

    @Override
    public String toString() {
        // Gson serializes the runtime class, so subclasses' returnObject fields appear in the
        // output too.
        return MainActivity.gson.toJson(this);
    }
}
