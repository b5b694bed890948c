/*
 * Packs contract data into a JSON array for an RPC call. The request always goes first, and the
 * detail object is added as a second element only when it exists and carries code.
 */
package com.sellenor.chain.rpc.cmd.params.bean;

import com.google.gson.JsonArray;
import com.sellenor.chain.rpc.cmd.params.ToolUtil;
import com.sellenor.chain.tx.bean.GBlock;

public class ContractInfo {

    private ContractDetailInfo detailInfo;
    private ContractRequestInfo requestInfo;

    public Object getObject() {
        JsonArray jsonArray = new JsonArray();

        jsonArray.add(GBlock.gson.toJsonTree(requestInfo));

        // With no detail, or with an empty code, the array has one element; otherwise it has two.
        if (ToolUtil.isEmpty(detailInfo) == false && ToolUtil.isEmpty(detailInfo.getCode()) == false) {
            jsonArray.add(GBlock.gson.toJsonTree(detailInfo));
        }

        return jsonArray;
    }

}
