/*
 * Client for a chain node's JSON-RPC endpoint. Construction walks the configured nodes, local ones
 * first and then the public fast node. It keeps the first available one for which a client can be
 * built, records it as active in NodeConfig and registers itself with GetTxStringFromRpc, throwing
 * if none works. Every public call goes through sendCmd, which invokes on a worker thread, joins
 * it and, on failure, rebuilds the client and retries once. The other methods turn those string
 * replies into typed values, using null or negative numbers for missing or malformed answers.
 */
package com.taldatec.chain.util.remote;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.bean.Node;
import com.taldatec.chain.bean.param.CallContractLocalExcuteParams;
import com.renneno.encryption.Base64Tool;
import com.taldatec.chain.util.Chain;
import com.taldatec.chain.util.Contract;
import com.taldatec.chain.util.ContractUI;
import com.taldatec.chain.util.LocalConfigFile;
import com.taldatec.chain.util.NodeConfig;
import com.google.gson.reflect.TypeToken;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.orhanobut.logger.Logger;
import com.sellenor.chain.rpc.basic.RPCServerInterface;
import com.sellenor.chain.tx.bean.GetTxStringFromRpc;
import com.renneno.encryption.zip.FileZip;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.spongycastle.util.encoders.Base64;

public class RPCForMainChainNode implements RPCServerInterface {
    private JsonRpcHttpClient client;
    private NodeConfig nodeConfig;

    public RPCForMainChainNode(NodeConfig nodeConfig) throws Exception {
        this.nodeConfig = nodeConfig;
        createClientFromNodeConfig();
        // Client stays null only when no candidate was available and accepted by createClient.
        // Success there means a client object was built, which is what this check tests.
        if (client == null)
            throw new Exception("Connect Remote Node Err!");
        // Registration is reached only after a client exists, since the constructor throws before
        // this line otherwise.
        GetTxStringFromRpc.initRPCServer(this);
    }

    private void createClientFromNodeConfig() {
        // Local nodes go first, so they are tried before the public fast node, which is appended
        // only when non-null.
        List<Node> nodeList = new ArrayList<>();
        nodeList.addAll(nodeConfig.getLocalNodes());
        Node node = nodeConfig.getPublicActiveNetFastNode();
        if (node != null)
            nodeList.add(node);


        // The loop stops at the first success. If every candidate fails, client keeps whatever
        // value it had before, which matters when sendCmd calls this again.
        for (Node candidate : nodeList) {
            if (!candidate.isAvailable()) continue;

            if (createClient(candidate))
                break;
        }

    }


    private boolean createClient(Node node) {
        try {
            Logger.d("尝试连接到节点：%s", node);
            Map<String, String> headers = new HashMap<>();
            // Credentials are user and password joined by a colon and Base64-encoded. User u and
            // password p give the header value "Basic " plus the encoding of "u:p".
            String auth = Base64.toBase64String((node.getUser() + ":" + node.getPassword()).getBytes());
            headers.put("Authorization", "Basic " + auth);
            client = new JsonRpcHttpClient(new URL(createNodeRPCUrl(node)), headers);
            Logger.d("连接节点成功!");
            // The active node is recorded only after the client was built, so a failing candidate
            // never replaces it.
            nodeConfig.setActiveNode(node);
            return true;
        } catch (Exception e1) {
            Logger.e(e1, "连接节点失败");
            return false;
        }

    }

    private String createNodeRPCUrl(Node node) {
        String url = "http://" + node.getIp() + ":" + node.getPort() + "/nodeRpc";
        Logger.d("url: " + url);
        return url;
    }

    /**
     * The anonymous Runnable cannot assign a local variable, so the reply travels through the map
     * under the key "result". Reading it after join is safe because join makes the worker's writes
     * visible. The caller still blocks for the whole call.
     */
    private String sendCmd(final String cmd, final Object[] params) {

        final Map<String, String> result = new HashMap<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d("cmd: " + cmd + ", params: " + MainActivity.gson.toJson(params));
                    Object object = client.invoke(cmd, params, Object.class);

                    if (object instanceof String) {
                        result.put("result", (String) object);

                    } else {
                        result.put("result", MainActivity.gson.toJson(object));

                    }

                } catch (Throwable throwable) {
                    // After the first failure the client is rebuilt by walking the node list
                    // again, which may move to another node, and the call is tried once more.
                    Logger.e(throwable, "首次发送失败，将次重发！");
                    createClientFromNodeConfig();
                    Logger.d(params);
                    try {
                        Object object = client.invoke(cmd, params, Object.class);
                        if (object instanceof String) {
                            result.put("result", (String) object);

                        } else {
                            result.put("result", MainActivity.gson.toJson(object));

                        }
                    } catch (Throwable throwable2) {
                        Logger.e(throwable2, "二次发送依旧失败！");
                    }

                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The key is absent when both attempts failed, so this returns null.
        return result.get("result");

    }

    /**
     * Downloads the contract's base64-encoded UI archive and unpacks it into ui.<address> under
     * the app's ContractUI directory. Returns null if the node gives no UI or unzipping fails.
     */
    public Contract getContractUI(String contractAddress) throws Throwable {
        Object params[] = {contractAddress};
        String jsonContractUI = sendCmd("getcontractui", params);

        // A null reply from sendCmd parses to null, so a failed call ends in a null result.
        ContractUI contractUI = MainActivity.gson.fromJson(jsonContractUI, ContractUI.class);
        if (contractUI == null) return null;

        String uiString = contractUI.getContractui();

        byte[] contractUIBytes = Base64Tool.Base64Decode(uiString);

        File contractUIBaseDir = new File("/data/data/" + MainActivity.packageName + "/shared_prefs/ContractUI");
        File contractUIFile = new File(contractUIBaseDir, "ui." + contractAddress);
        // The address becomes part of a file name, so an address containing separators or ".."
        // could resolve outside the base directory. Appending the separator also stops a sibling
        // directory such as ContractUIx from passing the prefix test.
        String baseCanonicalPath = contractUIBaseDir.getCanonicalPath() + File.separator;
        if (!contractUIFile.getCanonicalPath().startsWith(baseCanonicalPath)) {
            throw new IOException("Invalid contract address: " + contractAddress);
        }

        if (!contractUIFile.exists()) {
            contractUIFile.mkdirs();
        }

        if (FileZip.unZip(contractUIBytes, contractUIFile)) {
            // meta.info must sit at the archive's root. If it is absent, the read throws, and the
            // throwable leaves this method.
            String meta = FileUtils.readFileToString(new File(contractUIFile, "meta.info"), "utf-8");

            Contract contract = MainActivity.gson.fromJson(meta, Contract.class);
            contract.setAddr(contractAddress);
            // Filling the source address costs a second RPC round trip.
            contract.setSrcAddr(getContractSrcAddress(contractAddress));
            return contract;
        }
        return null;
    }

    /**
     * Returns only the first address of the list. Returns null when the reply is missing, blank,
     * not a JSON string array or an empty one.
     */
    public String getContractSrcAddress(String contractAddress) {
        Object params[] = {contractAddress};
        String jsonContractSrc = sendCmd("getcontractoriginaladdr", params);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        List<String> list;

        list = (List<String>) createObjectFromJson(jsonContractSrc, type);
        if (list == null || list.isEmpty()) return null;

        return list.get(0);
    }

    /**
     * Returns null both when the node gives no reply and when the reply parses to an empty map.
     * Gson fills a raw Map with its default types, so JSON numbers arrive as Double.
     */
    public Map<String, Object> callContractLocalExcute(CallContractLocalExcuteParams callContractLocalExcuteParams) {
        Object params[] = {callContractLocalExcuteParams};

        String resultForExcute = sendCmd("callcontractlocal", params);
        if (resultForExcute == null) return null;

        Map<String, Object> result = MainActivity.gson.fromJson(resultForExcute, Map.class);
        if (result != null && result.size() > 0) {
            return result;
        }

        return null;
    }

    /**
     * A reply made only of whitespace counts as no reply. Parse errors are swallowed into null, so
     * callers cannot tell a failed call from a malformed reply.
     */
    private static Object createObjectFromJson(String json, Type type) {
        if (json == null || json.trim().length() == 0) {
            Logger.d("命令无返回或者返回为空！");
            return null;
        }

        Object object;

        try {

            object = MainActivity.gson.fromJson(json, type);
            return object;
        } catch (Exception e) {
            Logger.d("命令无返回异常！");
            return null;
        }
    }

    /**
     * Returns -1 for a missing or blank reply and -2 for one that does not parse. "1024" gives
     * 1024, while "12.5" gives -2. Because parseLong does not trim, " 5" also gives -2.
     */
    public long getBlockHeight() {
        Object params[] = {};
        String height = sendCmd("getblockcount", params);
        if (height == null || height.trim().length() == 0) {
            Logger.d("服务端异常或无返回！");
            return -1;
        }
        long blockHeight;
        try {
            blockHeight = Long.parseLong(height);

            return blockHeight;
        } catch (Exception e) {
            Logger.d("服务有返回，但是转换为目标对象异常！");
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * Each field is set only when its answer is usable. A negative height leaves blockCount unset,
     * and a hash that is not 64 hex digits leaves block0Hash unset. The genesis index 0 is passed
     * as an Integer.
     */
    public Chain getChainInfo() {
        Chain chain = new Chain();
        long blockCount = getBlockHeight();
        if (blockCount >= 0) chain.setBlockCount(blockCount);
        Object params0[] = {0};
        String block0Hash = sendCmd("getblockhash", params0);
        if (block0Hash != null && block0Hash.matches("^[0-9a-fA-F]{64}$"))
            chain.setBlock0Hash(block0Hash);
        return chain;
    }

    /**
     * Only a reply of exactly 64 hex digits is taken as a transaction id. Any other reply, such as
     * an error text, becomes null.
     */
    public String bcTransaction(String tx) {
        Object params[] = {tx};
        String resultTxID = sendCmd("sendrawtransaction", params);
        if (resultTxID == null || !resultTxID.matches("^[0-9a-fA-F]{64}$"))
            return null;
        return resultTxID;
    }

    public Map<String, Object> validateaddress(String addr) {
        Object params[] = {addr};
        String addrInfoJson = sendCmd("validateaddress", params);

        Type addrInfoType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        Map<String, Object> addrInfoMap = (Map<String, Object>) createObjectFromJson(addrInfoJson, addrInfoType);
        // No answer from the node: nothing is known of the address.
        if (addrInfoMap == null) return null;

        // For the local address the node's answer is overridden: it is marked valid and mine, with
        // the local public key. Every other address is marked not mine whatever the node said.
        if (addr.equals(LocalConfigFile.localAddress)) {
            addrInfoMap.put("isvalid", true);
            addrInfoMap.put("ismine", true);
            addrInfoMap.put("pubkey", LocalConfigFile.localPubKey);
        } else {
            addrInfoMap.put("ismine", false);
        }

        return addrInfoMap;
    }

    /**
     * The raw reply is returned unparsed, and it is null when both attempts fail.
     */
    public String getChainBasicToken() {

        Object params[] = {};
        return sendCmd("getbasictoken", params);
    }

    @Override
    public String getTransactionByID(String txid) {
        Object params[] = {txid};
        return sendCmd("getrawtransaction", params);
    }

    @Override
    public String decoderawtransaction(String rawTxString) {
        Object params[] = {rawTxString};
        return sendCmd("decoderawtransaction", params);

    }
}
