/*
 * String counterpart of ResultByteArrayObject; data stays null until filled.
 */
package com.belrerel.microcore;

public class ResultStringObject {
    private String data;

    public String getData() {
        return data;
    }
}
