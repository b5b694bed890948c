/*
 * Result envelope carrying a GetAppListCore as returnObject. The field is public as well as
 * reachable through the getter, alongside the inherited outcome and error info.
 */
package com.taldatec.chain.util.remote.bean.result;

import com.taldatec.chain.util.remote.bean.WebBasicRPCResult;
import com.taldatec.chain.util.remote.bean.result.bean.GetAppListCore;

public class GetAppListResult extends WebBasicRPCResult {

    public GetAppListCore returnObject;

    public GetAppListCore getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(GetAppListCore returnObject) {
        this.returnObject = returnObject;
    }
}
