/*
 * Error code and text the center server gives when it refuses a command.
 */
package com.taldatec.chain.util.remote.bean;

/**
 * Why the center server refused a command.
 */
public class ErrCodeInfo {
    private int errCode;
    private String errMsg;
}
