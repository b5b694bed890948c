/*
 * Holds two per-token balance figures, both starting at zero.
 */
package com.sellenor.chain.rpc.cmd.result;

class Balance {
    public double GAS = 0;
    public double ZXT = 0;

}
