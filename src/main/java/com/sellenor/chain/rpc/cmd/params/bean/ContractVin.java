package com.sellenor.chain.rpc.cmd.params.bean;

import com.sellenor.chain.rpc.cmd.params.ToolUtil;

import java.util.HashMap;
import java.util.Map;

public class ContractVin extends SimpleVin {

    public ContractVin() {
    }

    /**
     * Unlike SimpleVin, this also sends the token name; amount is never sent.
     */
    @Override
    public Object getObject() {
        Map<String, Object> _Map = new HashMap<>();
        _Map.put("txid", txid);
        _Map.put("outtype", outtype);
        _Map.put("vout", vout);
        _Map.put("token", tokenName);

        return _Map;
    }

    @Override
    public boolean check() {
        // Also requires a token name, which the base check does not look at.
        return !ToolUtil.isEmpty(txid) && !ToolUtil.isEmpty(tokenName) && outtype >= 0 && vout >= 0;

    }
}
