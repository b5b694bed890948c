/*
 * Drives a native wallet core through one shared, process-wide handle (nHandleID). The caller
 * first runs init once to load the library and record its owner, then initSo to create a handle
 * and start it with a JSON node config, then imports, queries, transactions and crypto calls, and
 * finally destorySo from that same owner. Nearly every public method sends a numbered command with
 * a JSON string through Interface.mcCommandExecute and reads the reply from a ResultStringObject.
 * All state is static, so resetNode and resetForChangeKeyFile swap the handle that every later
 * call uses. Imported addresses are recorded per handle, so a key file that is opened again gets
 * its first address back.
 */
package com.taldatec.chain.util;

import com.belrerel.microcore.Interface;
import com.belrerel.microcore.McState;
import com.belrerel.microcore.ResultStringObject;
import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.bean.Asset;
import com.taldatec.chain.bean.Delay;
import com.taldatec.chain.bean.Node;
import com.taldatec.chain.bean.OpResult;
import com.taldatec.chain.bean.ResultCode;
import com.taldatec.chain.bean.ResultData;
import com.taldatec.chain.bean.ResultTransaction;
import com.taldatec.chain.util.remote.bean.result.KeyStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title RPCUtil
 * @Package com.taldatec.chain.util
 * @Description: 请求RPC工具类
 */
public class RPCUtil {

    /**
     * Parses replies in rpcIsAvailable, connectNode and transaction; the asset and keystore
     * methods parse with MainActivity.gson instead.
     */
    private static Gson gson = new Gson();

    private static final double FEE = 0.0001;

    private static final int CONFIRMATIONS = 1;

    /**
     * 缓存的地址
     */
    public static String currentAddress = null;

    /**
     * Set by the first successful init. While it is non-null, later init calls do nothing, and
     * only this exact object may call destorySo or stop the handle through stopOld.
     */
    private static Object owner;

    /**
     * The handle used by every command below; -1 means no handle has been created yet, which is
     * the case destorySo checks for.
     */
    private static int nHandleID = -1;
    /**
     * JSON connection config built by initSo and kept so that resetForChangeKeyFile can start new
     * handles against the same node.
     */
    private static String nodeBaseInfo = "";

    /**
     * Maps each key file name to the handle created for it, so opening that file again reuses the
     * handle instead of creating a new one.
     */
    private static Map<String, Integer> name2HandleIDMap = new HashMap<>();
    /**
     * Maps each handle to the base addresses imported on it, in import order and without
     * duplicates; element 0 becomes currentAddress when the handle is reused.
     */
    private static Map<Integer, List<String>> handle2BasicAddress = new HashMap<>();

    /**
     * Loads the native library once. A failed mcInit leaves owner null, so a later call tries
     * again.
     */
    public static synchronized void init(Object activity) {
        if (RPCUtil.owner != null) return;
        Logger.d("start so...");
        //启动so
        int result = Interface.mcInit();
        if (McState.MC_ERR_OK == result) {
            Logger.d("启动so库成功");
            // Recording the owner only on success is what lets both the early-return guard above
            // and the owner check in destorySo work.
            RPCUtil.owner = activity;
        } else {
            Logger.d("启动so库异常，异常代码:" + result);
        }
    }

    /**
     * create然后start
     */
    public static synchronized void initSo(Node node) {
        //构造待连接的节点信息
        Logger.d("动态库待连接的节点信息 : " + node.toString());
        //创建句柄
        nHandleID = Interface.mcCreate();
        // Every call creates a new handle and overwrites nHandleID; resetNode stops the current
        // handle before it calls this.
        Logger.d("创建的动态库句柄ID: " + nHandleID);
        try {
            // In test mode the node's port is used as it is. Otherwise the config gets one less
            // than the node's port, so a node with port 9001 is reached on 9000.
            if (MainActivity.isForTest) {
                nodeBaseInfo = constructRPCServerObj(node.getIp(), node.getPort(), node.getUser(), node.getPassword(), node.getLocal());
            } else {
                nodeBaseInfo = constructRPCServerObj(node.getIp(), node.getPort() - 1, node.getUser(), node.getPassword(), node.getLocal());
            }
            //连接主网
            int result = Interface.mcStart(nHandleID, nodeBaseInfo);
            // If building the config throws a JSONException, mcStart is skipped and nHandleID
            // holds a handle that was created but never started.
            Logger.d("动态库连接主网成功, 返回码 : " + result);
        } catch (Exception e) {
            Logger.e(e, "动态库链接设置链接主网节点异常");
        }
    }

    /**
     * Tears down in the reverse order of setup: stop the handle, destroy it, then uninit the
     * library. It does nothing if no handle exists or if the caller is not the registered owner.
     */
    public static synchronized void destorySo(Object activity) {
        if (nHandleID == (-1)) {
            Logger.d("无句柄可销毁");
            return;
        }

        // This compares by identity, so only the very object that was passed to the successful
        // init may destroy the handle.
        if (owner != activity) {
            Logger.d("owner 错误，不允许销毁！");
            return;
        }

        Logger.d("即将销毁的句柄 : " + nHandleID);
        long start = System.currentTimeMillis();
        try {
            int stopResult = Interface.mcStop(nHandleID);
            int destrotResult = Interface.mcDestroy(nHandleID);
            int uninitResult = Interface.mcUnInit();
            Logger.d("stop结果 : %d, Destroy结果 : %d, uninit结果 : %d", stopResult, destrotResult, uninitResult);
        } catch (Exception e) {
        }
        long end = System.currentTimeMillis();
        Logger.d("执行所用时间 ：" + ((float) (end - start)) / 1000 + "秒");
        // Clearing owner lets init run again. Clearing the name map makes the next key file switch
        // create a new handle instead of reusing one from this session.
        owner = null;
        name2HandleIDMap.clear();
        LocalConfigFile.localAddress = null;
        LocalConfigFile.keyForFileName = null;
    }

    /**
     * 检查节点的链接是否可用
     *
     * @param node
     * @return
     */
    public static synchronized boolean checkConnect(Node node) {
        //重置句柄，然后测试
        resetNode(node);
        //发送一个info试着验证节点是否ok
        return rpcIsAvailable();
    }

    /**
     * 测试节点的时候重新构造节点
     */
    public static synchronized void resetNode(Node node) {
        // Swaps the handle for one connected to the node under test. The old handle is only
        // stopped here, and later commands go to the new one.
        Logger.d("测试的节点 ： " + node.toString());
        Interface.mcStop(nHandleID);
        initSo(node);
    }

    /**
     * Unlike the other lifecycle methods this one is not synchronized. It stops the handle only
     * for the owner and leaves nHandleID and both maps unchanged.
     */
    public static void stopOld(Object activity) {
        if (owner == activity) {
            Interface.mcStop(nHandleID);
        }
    }

    /**
     * 当登录进来的时候获取输入的key文件名，然后重新设置当前的句柄
     * 如果之前已经设置过，则直接用
     *
     * @param name 键值文件名
     */
    public static synchronized void resetForChangeKeyFile(String name) {
        // A known file reuses its handle and restores its first imported address. For example, if
        // file "a" imported X and then Y on handle 5, switching back to "a" sets nHandleID to 5
        // and currentAddress to X.
        if (name2HandleIDMap.containsKey(name)) {
            int handleId = name2HandleIDMap.get(name);
            RPCUtil.currentAddress = handle2BasicAddress.get(handleId).get(0); //设置为之前导入的第一个地址
            nHandleID = name2HandleIDMap.get(name);
        } else {
            //之前没有的话直接start
            Interface.mcStart(nHandleID = Interface.mcCreate(), nodeBaseInfo);
            RPCUtil.currentAddress = null;
            name2HandleIDMap.put(name, nHandleID);
        }
    }

    /**
     * 构造链接主网的参数
     *
     * @return
     */
    private static String constructRPCServerObj(String ip, int port, String user, String password, String local) throws JSONException {
        // Produces
        // {"netmode":"main","servercategory":local,"rpcserver":{user,password,host,port,"timeout":10}};
        // port is whatever initSo passed, which may already be reduced by one.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("netmode", "main");
        jsonObject.put("servercategory", local);

        JSONObject rpcServerJsonObj = new JSONObject();
        rpcServerJsonObj.put("user", user);
        rpcServerJsonObj.put("password", password);
        rpcServerJsonObj.put("host", ip);
        rpcServerJsonObj.put("port", port);
        rpcServerJsonObj.put("timeout", 10);

        jsonObject.put("rpcserver", rpcServerJsonObj);

        return jsonObject.toString();
    }

    /**
     * 构造导入私钥的json
     *
     * @param baseAddress
     * @param key
     * @param cipher
     * @param blockNo
     * @return
     * @throws JSONException
     */
    private static String constructAddressKey(String baseAddress, String key, String cipher, long blockNo) throws JSONException {
        // Produces {"addresses":[{"keys":[key],"address":..,"cipher":..,"createBlockNo":..}]},
        // which always holds exactly one address with a single key.
        JSONObject jsonObject = new JSONObject();
        JSONObject addressObj = new JSONObject();
        JSONArray jsonKeys = new JSONArray();
        jsonKeys.put(key);
        addressObj.put("keys", jsonKeys);
        addressObj.put("address", baseAddress); //base address
        addressObj.put("cipher", cipher);
        addressObj.put("createBlockNo", blockNo); //创建的时候块号

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(addressObj);
        jsonObject.put("addresses", jsonArray);

        return jsonObject.toString();
    }

    /**
     * 构造导入地址的json
     *
     * @param baseAddress
     * @param blockNo
     * @return
     * @throws JSONException
     */
    private static String constructAddress(String baseAddress, long blockNo) throws JSONException {
        // Same shape as constructAddressKey but without "keys" and "cipher", so only the address
        // and its creation block are sent.
        JSONObject jsonObject = new JSONObject();
        JSONObject addressObj = new JSONObject();
        addressObj.put("address", baseAddress); //base address
        addressObj.put("createBlockNo", blockNo); //创建的时候块号

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(addressObj);
        jsonObject.put("addresses", jsonArray);

        return jsonObject.toString();
    }


    /**
     * 测试节点能否连接通的函数
     */
    public static boolean rpcIsAvailable() {
        // Sends command 2002 with an empty object and checks the parsed ResultData. Gson returns
        // null for an empty reply, and a parse exception also leaves information null; both cases
        // count as available. Otherwise the node counts as available only when the result field is
        // present.
        int methodID = 2002;
        String commandParams = "{}";

        ResultStringObject resultStringObject = new ResultStringObject();
        Interface.mcCommandExecute(nHandleID, methodID,
                commandParams, resultStringObject);

        ResultData information = null;
        try {
            Logger.d("返回节点的信息 : " + resultStringObject.getData());
            information = gson.fromJson(resultStringObject.getData(), ResultData.class);
        } catch (Exception e) {
            Logger.e(e, "反序列化异常");
        }

        if (null == information) { //第一次介入没有初始化句柄，所以为null
            Logger.d("第一次连接,没有初始化句柄，所以为null");
            return true;
        } else {
            return information.getResult() != null;
        }
    }

    /**
     * 连接时间小于20s的才认为连接ok
     *
     * @return
     */
    public static boolean connectNode() {
        // Sends command 2005 and reads a Delay from the reply. A reply with no result is treated
        // as a delay of 100000, which fails the test; the bound is strict, so 19999 passes and
        // 20000 fails.
        int methodID = 2005;
        String commandParams = "{}";

        ResultStringObject resultStringObject = new ResultStringObject();
        Logger.d("测试延时使用的句柄 ：" + nHandleID);
        Interface.mcCommandExecute(nHandleID, methodID, commandParams, resultStringObject);

        ResultCode<Delay, com.taldatec.chain.bean.Error> result = null;
        try {
            // An empty reply parses to null, so result.getResult() throws and the catch below
            // returns false.
            result = gson.fromJson(resultStringObject.getData(),
                    new TypeToken<ResultCode<Delay, com.taldatec.chain.bean.Error>>() {
                    }.getType());
            Logger.d("返回的延时数据 ： " + resultStringObject.getData());
            int delay = result.getResult() != null ? result.getResult().getDelay() : 100000;
            return delay < 20000 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取节点的信息
     */
    public static String getNodeInfo() {
        // Sends the same command as rpcIsAvailable, but returns the raw reply string without
        // parsing it.
        int methodID = 2002;
        String commandParams = "{}";

        ResultStringObject resultStringObject = new ResultStringObject();
        Interface.mcCommandExecute(nHandleID, methodID,
                commandParams, resultStringObject);
        Logger.d("节点信息" + resultStringObject.getData());

        return resultStringObject.getData();
    }


    /**
     * 交易
     *
     * @param destAddress
     * @param amount
     * @param fee
     * @param currencySymbol
     */
    public static OpResult transaction(String destAddress, String amount, String fee, String currencySymbol) {
        // Builds the transfer JSON from currentAddress and sends it as command 3001. Code 0 means
        // the reply had no error object, a non-zero code is copied from the reply's error, and
        // -99999 marks any exception on this side.
        Logger.d("交易信息 : address : " + destAddress + ", number : " + amount + ", fee : " + fee + ", type : " + currencySymbol);
        ResultStringObject resultStringObject = new ResultStringObject();
        OpResult opResult = new OpResult();
        try {
            String paramStr = constructTransaction(destAddress, amount, fee, currencySymbol);
            Logger.d("请求交易的字符串 : " + paramStr);
            // The stringCheck result is only compared and logged; the original paramStr is what
            // gets sent below.
            String after = Interface.stringCheck(paramStr);
            Logger.d("传进去的输入:" + after);
            if (paramStr.equals(after)) {
                Logger.d("相等！");
            } else {
                Logger.d("stringCheck false");
            }

            Interface.mcCommandExecute(nHandleID, 3001, paramStr, resultStringObject);
            Logger.d("交易后返回的字符串: " + resultStringObject.getData());

            ResultTransaction resultTransaction = gson.fromJson(resultStringObject.getData(),
                    ResultTransaction.class);
            // A reply without an error field counts as success even if its result is null.
            if (resultTransaction.getError() == null) {
                opResult.setResultCode(0);
                opResult.setResultMessage(resultTransaction.getResult());
            } else {
                opResult.setResultCode(resultTransaction.getError().getCode());
                opResult.setResultMessage(resultTransaction.getError().toString());
            }
        } catch (Exception e) {
            // An empty or malformed reply of the native core ends here too.
            Logger.e(e, "反序列化异常");
            opResult.setResultCode(-99999); //其他异常
            opResult.setResultMessage("应用其他错误");
        }
        Logger.d("交易返回结果 ： " + gson.toJson(opResult));
        return opResult;
    }


    /**
     * Produces
     * {"fromaddress":..,"currencysymbol":..,"txfee":fee,"toaddresses":[{"address":..,"amount":..}]}.
     * amount and fee stay strings, so they are serialized quoted. With org.json, putting a null
     * currentAddress leaves "fromaddress" out altogether.
     */
    private static String constructTransaction(String destAddress, String amount, String fee, String currencySymbol) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fromaddress", currentAddress);//fromAddress
        jsonObject.put("currencysymbol", currencySymbol);
        jsonObject.put("txfee", fee);

        JSONObject toAddressObj = new JSONObject();
        toAddressObj.put("address", destAddress);
        toAddressObj.put("amount", amount);

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(toAddressObj);
        jsonObject.put("toaddresses", jsonArray);

        return jsonObject.toString();
    }


    /**
     * 调用动态库导入私钥
     *
     * @param address    地址
     * @param privateKey 私钥
     * @param cipher     私钥的加密信息
     * @param height     创建块高
     * @return 是否导入成功
     */
    public static synchronized boolean importAddressKey(String address, String privateKey, String cipher, long height) {
        // Sends command 1002 with the key import JSON. It returns false only when the JSON cannot
        // be built; the reply is logged but never checked, so a rejected import still returns true
        // and is still recorded.
        ResultStringObject resultStringObject = new ResultStringObject();
        String jsonObj = "";
        try {
            jsonObj = constructAddressKey(address, privateKey, cipher, height);
        } catch (JSONException e) {
            Logger.e(e, "工作异常");
            return false;
        }
        Interface.mcCommandExecute(nHandleID, 1002, jsonObj, resultStringObject);

        // The first address imported while currentAddress is null becomes the sending address for
        // transaction.
        if (RPCUtil.currentAddress == null)
            RPCUtil.currentAddress = address; //如果为null 则是导入第一个地址，所以直接赋值给当前
        // Adds the address to this handle's list unless it is already there, creating the list on
        // first use. resetForChangeKeyFile relies on this list to restore currentAddress.
        List<String> addresses = handle2BasicAddress.get(nHandleID);
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        if (!addresses.contains(address)) {
            addresses.add(address); //如果之前没有添加过的地址则添加
        }
        handle2BasicAddress.put(nHandleID, addresses);

        Logger.d("导入地址后: " + resultStringObject.getData());
        return true;
    }

    /**
     * 导入地址
     *
     * @param address
     * @param height
     * @return 是否导入成功
     */
    public static synchronized boolean importAddress(String address, long height) {
        // Same flow as importAddressKey, but sends command 1001 with only the address and creation
        // block; it likewise returns true once the JSON is built.
        ResultStringObject resultStringObject = new ResultStringObject();
        String jsonObj = "";
        try {
            jsonObj = constructAddress(address, height);
            Logger.d("请求的字符串 : " + jsonObj);
        } catch (JSONException e) {
            Logger.e(e, "工作异常");
            return false;
        }
        Interface.mcCommandExecute(nHandleID, 1001, jsonObj, resultStringObject);

        // Same rule as in importAddressKey: only the first import while currentAddress is null
        // sets it.
        if (RPCUtil.currentAddress == null)
            RPCUtil.currentAddress = address; //如果为null 则是导入第一个地址，所以直接赋值给当前
        // Keeps the per-handle address list in step, so addresses imported this way also count
        // when the key file is reopened.
        List<String> addresses = handle2BasicAddress.get(nHandleID);
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        if (!addresses.contains(address)) {
            addresses.add(address); //如果之前没有添加过的地址则添加
        }
        handle2BasicAddress.put(nHandleID, addresses);

        Logger.d("导入地址后: " + resultStringObject.getData());
        return true;
    }

    /**
     * 获取资产数量
     *
     * @param address        请求地址
     * @param currencySymbol 查询币种类型
     * @return
     */
    public static Asset accountAmount(String address, String currencySymbol) throws JSONException {
        // Returns an empty Asset when the asset list cannot be fetched; otherwise the answer comes
        // from getAssetByType for currencySymbol.
        Asset asset = new Asset();
        AssetOperate assetOperate = getAssetList();
        if (assetOperate == null) {
            return asset;
        }
        return assetOperate.getAssetByType(currencySymbol);
    }

    /**
     * 获取资产 <币种, 余额> 对
     *
     * @return
     * @throws JSONException
     */
    public static AssetOperate getAssetList() throws JSONException {
        // Sends command 2004 and parses the reply into AssetOperate. A native or parse exception
        // is logged and yields null, and an empty reply also yields null, so callers must check
        // for it.
        ResultStringObject resultStringObject = new ResultStringObject();
        AssetOperate assetOperate = null;
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 2004, "{}", resultStringObject);
            String json = resultStringObject.getData();
            Logger.d("返回的资产信息 : " + json);
            assetOperate = MainActivity.gson.fromJson(json, AssetOperate.class);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return assetOperate;
    }

    /**
     * 所有币种
     *
     * @return
     * @throws JSONException
     */
    public static Map<String, Double> allCurrency() throws JSONException {
        // Returns null, not an empty map, when getAssetList fails.
        AssetOperate assetOperate = getAssetList();
        return assetOperate == null ? null : assetOperate.getBalance();
    }

    /**
     * 调用动态库接口aes256加密数据
     */
    public static String EncryptAES256(String strParam) throws JSONException {
        // Passes strParam to command 4001 unchanged and returns the raw reply; null comes back
        // only when the call throws. The wrappers below follow the same pattern and differ only in
        // the command number.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 4001, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }

    /**
     * 调用动态库接口aes256解密数据
     */
    public static String DecryptAES256(String strParam) throws JSONException {
        // Raw passthrough for command 4002, the counterpart of EncryptAES256.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 4002, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }


    /**
     * 调用动态库接口ECC加密数据
     */
    public static String EncryptECC(String strParam) throws JSONException {
        // Raw passthrough for command 4003.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 4003, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }

    /**
     * 调用动态库接口ECC解密数据
     */
    public static String DecryptECC(String strParam) throws JSONException {
        // Raw passthrough for command 4004, the counterpart of EncryptECC.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 4004, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }

    /**
     * 调用动态库签名数据
     */
    public static String SignMessage(String strParam) throws JSONException {
        // Raw passthrough for command 4005; callers parse the reply themselves.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 4005, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }


    /**
     * 调用动态库验证签名
     */
    public static String VerifyMessage(String strParam) throws JSONException {
        // Raw passthrough for command 4006. The verification outcome is inside the returned string
        // and is not read here.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 4006, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }

    /**
     * 创建原始交易
     *
     * @param strParam
     * @return
     * @throws JSONException
     */
    public static String CreateTransaction(String strParam) throws JSONException {
        // Raw passthrough for command 3009. Together with 3010 and 3011 below it forms a create,
        // sign and send sequence, where each step's reply is meant to feed the next call's
        // strParam.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 3009, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }

    /**
     * 签名交易
     *
     * @param strParam
     * @return
     * @throws JSONException
     */
    public static String SignTransaction(String strParam) throws JSONException {
        // Raw passthrough for command 3010.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 3010, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }


    /**
     * 发送交易
     *
     * @param strParam
     * @return
     * @throws JSONException
     */
    public static String SendTransaction(String strParam) throws JSONException {
        // Raw passthrough for command 3011.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 3011, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }

    /**
     * 调用合约接口
     *
     * @param strParam
     * @return
     * @throws JSONException
     */
    public static String CallContract(String strParam) throws JSONException {
        // Raw passthrough for command 3012.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 3012, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }

    /**
     * 获取交易详情
     */
    public static String GetTransactionDetail(String strParam) throws JSONException {
        // Raw passthrough for command 3013.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID);
            Interface.mcCommandExecute(nHandleID, 3013, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }

    /**
     * 设置链名 1007
     */
    public static String SetChainName(String strParam) {
        // Raw passthrough for command 1007; this one also logs strParam together with the handle.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            Logger.d("nHandleID : " + nHandleID + ", strParam: " + strParam);
            Interface.mcCommandExecute(nHandleID, 1007, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }


    /**
     * 检查密码 1004
     */
    public static String CheckPassword(String strParam) {
        // Raw passthrough for command 1004. Unlike the other wrappers it does not log the handle
        // or strParam.
        String callResult = null;
        ResultStringObject resultStringObject = new ResultStringObject();
        try {
            //1004是检查密码
            Interface.mcCommandExecute(nHandleID, 1004, strParam, resultStringObject);
            callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
        return callResult;
    }


    /**
     * Sends command 2006 with an empty object. The reply is only logged, and nothing is returned
     * to the caller.
     */
    public static void ListUnspent() {
        try {
            ResultStringObject resultStringObject = new ResultStringObject();
            Interface.mcCommandExecute(nHandleID, 2006, "{}", resultStringObject);
            String callResult = resultStringObject.getData();
            Logger.d("调用结果: " + callResult);
        } catch (Exception e) {
            Logger.e(e, "工作异常");
        }
    }

    /**
     * 私钥转keystore
     */
    public static KeyStore privateKeyToKeyStore(String privateKey, String password, String name) {
        // Calls mcRestoreKeystore in mode 1 with the private key and the cipher name in paramStr;
        // it does not use the handle. A non-zero status returns null. Otherwise the trimmed reply
        // is parsed into a KeyStore, which is labelled with name.
        ResultStringObject resultStringObject = new ResultStringObject();
        String paramStr = "aes-128-ecb";
        int status = Interface.mcRestoreKeystore(1, privateKey, password, paramStr,
                resultStringObject);
        if (status != 0) {
            return null;
        }

        String json = resultStringObject.getData().trim();
        KeyStore keyStore = MainActivity.gson.fromJson(json, KeyStore.class);
        keyStore.setStoreName(name);
        return keyStore;
    }

    /**
     * 助记词转keystore
     */
    public static KeyStore mnemonicToKeyStore(String mnemonic, String password, String name) {
        // Same as privateKeyToKeyStore, but calls mode 2 with the mnemonic as the source.
        ResultStringObject resultStringObject = new ResultStringObject();
        String paramStr = "aes-128-ecb";
        int status = Interface.mcRestoreKeystore(2, mnemonic, password, paramStr,
                resultStringObject);
        if (status != 0) {
            return null;
        }

        String json = resultStringObject.getData().trim();
        KeyStore keyStore = MainActivity.gson.fromJson(json, KeyStore.class);
        keyStore.setStoreName(name);
        return keyStore;
    }

}
