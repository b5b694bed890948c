/*
 * Runs a contract function locally on the node through callcontractlocal and extracts the "return"
 * entry from the JSON reply. The parameter object goes as the sole positional parameter. main
 * makes one such call against a node chosen on the command line.
 */
package com.sellenor.chain.rpc.cmd;

import com.sellenor.chain.rpc.basic.CMDBasic;
import com.sellenor.chain.rpc.basic.RPCUtil;
import com.sellenor.chain.rpc.cmd.params.CallcontractlocalParam;
import com.sellenor.chain.tx.bean.GTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Callcontractlocal  extends CMDBasic {

    public Callcontractlocal(Class resultClass){
        super("callcontractlocal",resultClass);
    }

    public static String callcontractlocal(CallcontractlocalParam param){
        String resultstr = RPCUtil.sendCmd("callcontractlocal",new Object[]{param});
        // A failed send gives null, which Gson parses to a null map, so null comes back; a reply
        // without "return", or with a null "return", also gives null.
        Map<String,Object> resultMap = GTransaction.gson.fromJson(resultstr, Map.class);
        if(resultMap == null || !resultMap.containsKey("return")){
            return null;
        }
        Object resultvalue = resultMap.get("return");
        if(resultvalue == null){
            return null;
        }
        // A string value is returned as is, while other values are returned as JSON, so
        // {"return":["a"]} gives ["a"].
        if(resultvalue instanceof String){
            return (String) resultvalue;
        }
        return GTransaction.gson.toJson(resultvalue);
    }

    public static void main(String[] args) {
        // Arguments: node ip, port, RPC user and password; the node named here by default.
        String[] node = {"192.168.30.188", "9332", "RPCuser", "<RPC_PASSWORD>"};
        // Given arguments replace the defaults from the front, so two arguments change only ip and
        // port, and arguments past the fourth are ignored.
        System.arraycopy(args, 0, node, 0, Math.min(args.length, node.length));
        RPCUtil.initRPC(node[0], node[1], node[2], node[3]);


        CallcontractlocalParam param = new CallcontractlocalParam();
        param.setContractaddress("3EM4TsjcoUKTWkJREetycazP767DpR4x2Q55GGhM1d18PM1n3DGbg2cedrBZ7G");
        param.setFunction("getNFTsByID");
        List<String> params =  new ArrayList<>();
        // Each function argument is itself JSON array text.
        params.add("[\"No.10001\"]");
        param.setParams(params);
        String result = callcontractlocal(param);
        System.out.println(result);
    }

}
