/*
 * Passes the node method name importaddress and the caller's parameter object to AbstractRequest.
 */
package com.sellenor.chain.rpc.cmd;

import com.sellenor.chain.rpc.basic.AbstractRequest;
import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;

public class ImportAddress extends AbstractRequest {

    public ImportAddress(AbstractRequestParamBasic requestParamBasic) {
        super("importaddress", requestParamBasic);
    }
}
