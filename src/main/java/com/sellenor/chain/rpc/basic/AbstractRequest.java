/*
 * Base of node commands. A subclass passes its method name and parameter object to the
 * constructor, and sendRequest hands the whole request to RPCUtil.
 */
package com.sellenor.chain.rpc.basic;

/**
 * One node command: its method name and its parameter object, whose positional values are sent.
 */
public abstract class AbstractRequest {
    private String method;
    private AbstractRequestParamBasic requestParamBasic;

    protected AbstractRequest(String method, AbstractRequestParamBasic requestParamBasic) {
        this.method = method;
        this.requestParamBasic = requestParamBasic;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Delegates to the parameter object, so a null object given to the constructor fails here.
     */
    public Object getParams() {
        return requestParamBasic.getParamValueObject();
    }

    /**
     * Sends this command through the shared RPCUtil client; the reply text, or null.
     */
    public String sendRequest() {
        return RPCUtil.sendAbstractRequest(this);
    }
}
