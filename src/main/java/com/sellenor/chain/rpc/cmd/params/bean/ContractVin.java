/*
 * Extends the plain input with a token name, which both its map output and its validation require.
 */
package com.sellenor.chain.rpc.cmd.params.bean;

import com.sellenor.chain.rpc.cmd.params.ToolUtil;

import java.util.HashMap;
import java.util.Map;

public class ContractVin extends SimpleVin {

    public ContractVin() {
    }

    @Override
    public Object getObject() {
        // Adds "token" from tokenName to the three keys the base input sends; amount stays out, as
        // it does in the base.
        Map<String, Object> map = new HashMap<>();
        map.put("txid", txid);
        map.put("outtype", outtype);
        map.put("vout", vout);
        map.put("token", tokenName);

        return map;
    }

    @Override
    public boolean check() {
        // Unlike the base check, tokenName must also be non-empty, and txid is tested through
        // ToolUtil.isEmpty.
        return !ToolUtil.isEmpty(txid) && !ToolUtil.isEmpty(tokenName) && outtype >= 0 && vout >= 0;

    }
}
