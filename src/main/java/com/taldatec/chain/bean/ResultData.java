/*
 * Reply holding a result of any type, read back as Object.
 */
package com.taldatec.chain.bean;

public class ResultData {
    private Object result;

    public Object getResult() {
        return result;
    }
}
