/*
 * Reply with a text result, or an Error holding a code and a message.
 */
package com.taldatec.chain.bean;

public class ResultTransaction {
    private String result;
    private Error error;

    public String getResult() {
        return result;
    }

    public Error getError() {
        return error;
    }
}
