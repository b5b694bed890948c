/*
 * Lists unspent outputs through a listunspent request and parses the JSON reply into UnspendBean
 * objects, keeping the order the node sends them in.
 */
package com.sellenor.chain.rpc.cmd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellenor.chain.rpc.basic.AbstractRequest;
import com.sellenor.chain.rpc.basic.RPCUtil;
import com.sellenor.chain.rpc.cmd.params.ListUnspentParam;
import com.sellenor.chain.rpc.cmd.result.UnspendBean;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ListAddressUnspend  extends AbstractRequest {

    private static Gson gson =new Gson();

    public ListAddressUnspend(Class classname, ListUnspentParam param) {
        super("listunspent", param);
    }

    public static List<UnspendBean> listAddressUnspend(String address,String token){
        ListUnspentParam param =new ListUnspentParam();
        // The address "*" leaves the address list unset so outputs of every address are listed,
        // and a null token likewise leaves the token filter unset.
        if(!"*".equals(address)) {
            param.setAddressList(Arrays.asList(new String[]{address}));
        }
        if(token !=null){
            param.setToken(token);
        }
        ListAddressUnspend unspentCMD = new ListAddressUnspend(UnspendBean.class,param);
        // Sent through sendAbstractRequest, which makes a second attempt after any failure of the
        // first.
        String result=RPCUtil.sendAbstractRequest(unspentCMD);

        List<UnspendBean> listUnspends=new LinkedList<>();
        // A failed request gives an empty list rather than null.
        if(result == null){
            return listUnspends;
        }
        listUnspends=gson.fromJson(result, new TypeToken<List<UnspendBean>>() {}.getType());
        return listUnspends;
    }

    public static List<UnspendBean> listAddressUnspend(String address){
        return listAddressUnspend(address,null);
    }
}
