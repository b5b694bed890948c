/*
 * Base for request parameters that can check themselves and give their value.
 */
package com.sellenor.chain.rpc.basic;

public abstract class  AbstractRequestParamBasic {
    public abstract boolean checkParams();
    public abstract Object getParamValueObject();
}
