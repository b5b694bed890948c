/*
 * Packs a required signature count and a list of public keys into a two-entry positional list,
 * with the count first, for a multisig creation call.
 */
package com.sellenor.chain.rpc.cmd.params;

import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;

import java.util.ArrayList;
import java.util.List;

public class CreatemultisigParam extends AbstractRequestParamBasic {
    /**
     * Defaults to 0 when setNeedsigncount isn't called and is sent as is; nothing here compares it
     * with the key count.
     */
    private int needsigncount;
    private List<String> pubkey;

    public List<String> getPubkey() {
        return pubkey;
    }

    public void setPubkey(List<String> pubkey) {
        this.pubkey = pubkey;
    }

    public int getNeedsigncount() {
        return needsigncount;
    }

    public void setNeedsigncount(int needsigncount) {
        this.needsigncount = needsigncount;
    }

    @Override
    public Object getParamValueObject() {
        List<Object> paramValueList = new ArrayList<Object>();
        paramValueList.add(needsigncount);
        paramValueList.add(pubkey);
        return paramValueList;
    }

    @Override
    public boolean checkParams() {
        return false;
    }
}
