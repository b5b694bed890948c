/*
 * Result envelope whose returnObject is a BasicApp. The outcome flag and error info are inherited,
 * and the inherited toString includes this field.
 */
package com.taldatec.chain.util.remote.bean.result;

import com.taldatec.chain.util.remote.bean.BasicApp;
import com.taldatec.chain.util.remote.bean.WebBasicRPCResult;

public class BasicAppResult extends WebBasicRPCResult {
    private BasicApp returnObject;

    public BasicApp getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(BasicApp returnObject) {
        this.returnObject = returnObject;
    }
}
