/*
 * Holds one command for the center server; toString serializes it with MainActivity.gson into the
 * JSON body, method naming the command and params carrying whatever object the command takes.
 */
package com.taldatec.chain.util.remote.bean;

import com.taldatec.chain.appActivity.MainActivity;

/**
 * Body of a center server command: {"method":..,"params":..}.
 */
public class WebBasicRPCServerRequest {
    private String method;
    private Object params;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return MainActivity.gson.toJson(this);
    }
}
