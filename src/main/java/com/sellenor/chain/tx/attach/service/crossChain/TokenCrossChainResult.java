/*
 * Extends a cross-chain token request with its source: source chain, transaction ID and block
 * number.
 */
package com.sellenor.chain.tx.attach.service.crossChain;

import java.util.Map;

public class TokenCrossChainResult extends TokenCrossChainRequest {
    private String srcChain;
    private String srcTxID;
    private long srcBlockNo;

    public String getSrcChain() {
        return srcChain;
    }

    public void setSrcChain(String srcChain) {
        this.srcChain = srcChain;
    }

    public String getSrcTxID() {
        return srcTxID;
    }

    public void setSrcTxID(String srcTxID) {
        this.srcTxID = srcTxID;
    }

    public long getSrcBlockNo() {
        return srcBlockNo;
    }

    public void setSrcBlockNo(long srcBlockNo) {
        this.srcBlockNo = srcBlockNo;
    }

    @Override
    public Map<String, String> getKeyInfoMap() {
        // The parent builds a new HashMap on each call, so adding the source entries here changes
        // no shared state. srcBlockNo becomes its decimal text, so 1024 gives "1024".
        Map<String, String> result = super.getKeyInfoMap();
        result.put("Src Chain", srcChain);
        result.put("Src TxID", srcTxID);
        result.put("Src Block", srcBlockNo + "");
        return result;
    }
}
