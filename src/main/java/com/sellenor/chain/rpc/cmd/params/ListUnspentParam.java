/*
 * Builds the positional parameter list for an unspent-output listing over a set of addresses. Two
 * fixed numeric bounds, the address list and the unsafe flag always fill the first four positions,
 * and a token filter is appended as a fifth only when set.
 */
package com.sellenor.chain.rpc.cmd.params;

import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListUnspentParam extends AbstractRequestParamBasic{
    /**
     * Neither bound has a setter, so every request sends 1 and 100000000 as the first two values.
     */
    private long start  = 1;
    private long end = 100000000;
    private List<String> addressList;
    private boolean includeUnsafe = false;
    private String token = null;
    public boolean isIncludeUnsafe() {
        return includeUnsafe;
    }

    public void setIncludeUnsafe(boolean includeUnsafe) {
        this.includeUnsafe = includeUnsafe;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAddressList(List<String> addressList) {
        this.addressList = addressList;
    }

    public List<String> getAddressList() {
        return addressList;
    }

    @Override
    public boolean checkParams() {
        // Only the address list is checked; an empty list still passes.
        return addressList != null;
    }

    private List<Object> getParamValueList() {
        List<Object> paramValueList = new ArrayList<Object>();
        paramValueList.add(this.start);
        paramValueList.add(this.end);
        paramValueList.add(this.addressList);
        paramValueList.add(this.includeUnsafe);
        // The token goes in its own one-element list, so token "X" gives [1, 100000000, addresses,
        // false, ["X"]]; a null token leaves four entries.
        if (this.token != null){
            List<String> arr = new LinkedList<>();
            arr.add(this.token);
            paramValueList.add(arr);
        }
        return paramValueList;
    }
    @Override
    public Object getParamValueObject() {
        return getParamValueList();
    }
}
