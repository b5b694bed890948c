/*
 * Result envelope carrying a GetChainNodesCore, which wraps the node list, as a public
 * returnObject next to the inherited outcome and error info.
 */
package com.taldatec.chain.util.remote.bean.result;

import com.taldatec.chain.util.remote.bean.WebBasicRPCResult;
import com.taldatec.chain.util.remote.bean.result.bean.GetChainNodesCore;

public class GetChainNodesResult extends WebBasicRPCResult {
    public GetChainNodesCore returnObject;

    public GetChainNodesCore getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(GetChainNodesCore returnObject) {
        this.returnObject = returnObject;
    }
}
