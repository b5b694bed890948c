/*
 * Passes the node method name validateaddress and the caller's parameter object to
 * AbstractRequest.
 */
package com.sellenor.chain.rpc.cmd;

import com.sellenor.chain.rpc.basic.AbstractRequest;
import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;

public class ValidateAddress extends AbstractRequest {

    public ValidateAddress(AbstractRequestParamBasic requestParamBasic) {
        super("validateaddress", requestParamBasic);
    }
}
