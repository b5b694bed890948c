/*
 * Two kinds of cross-chain detail: token or contract.
 */
package com.sellenor.chain.tx.attach.service.crossChain;

public enum CrossType {
    token, contract
}
