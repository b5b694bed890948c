/*
 * Read-only code and message; toString joins them into JSON-shaped text.
 */
package com.taldatec.chain.bean;

/**
 * The error of a native core reply.
 */
public class Error {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Built by concatenation: code 5 and message x give {"code":5,"message":"x"}.
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }
}
