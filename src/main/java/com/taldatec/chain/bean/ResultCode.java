/*
 * Generic reply envelope; R and E let one class carry any result and error types.
 */
package com.taldatec.chain.bean;

/**
 * A native core reply: its result, or its error.
 */
public class ResultCode<R, E> {
    private R result;
    private E error;

    public R getResult() {
        return result;
    }

    public E getError() {
        return error;
    }
}
