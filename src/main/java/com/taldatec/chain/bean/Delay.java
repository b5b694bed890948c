/*
 * Read-only holder of one int delay value; no setter exists.
 */
package com.taldatec.chain.bean;

public class Delay {
    private int delay;

    public int getDelay() {
        return delay;
    }
}
