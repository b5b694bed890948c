/*
 * Supplies an empty positional list for a block-count call, which takes no arguments, so
 * checkParams accepts it unconditionally.
 */
package com.sellenor.chain.rpc.cmd.params;

import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;

import java.util.ArrayList;
import java.util.List;

public class GetBlockCountParam extends AbstractRequestParamBasic {


    private List<Object> getParamValueList() {

        return new ArrayList<Object>();
    }

    @Override
    public Object getParamValueObject() {
        return getParamValueList();
    }

    @Override
    public boolean checkParams() {
        return true;
    }
}
