/*
 * Talks to a central server with a JSON command protocol over POST. Each command is wrapped in a
 * WebBasicRPCServerRequest with a method and params. It is posted to url + "/" with one header map
 * per instance that carries Content-Type, token, Authorization and a Post-Cmd header naming the
 * command. The reply is parsed by MainActivity.gson into a result type. The transport is
 * RPCForBlockChainBrowser's blocking static methods, so every call waits for its worker thread.
 * Static helpers download APK and image files into app-private folders and reuse a cached copy
 * when its size or SHA-256 matches.
 */
package com.taldatec.chain.util.remote;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.bean.AppInfo;
import com.taldatec.chain.bean.Node;
import com.taldatec.chain.util.Contract;
import com.taldatec.chain.util.FileUtil;
import com.taldatec.chain.util.LocalConfigFile;
import com.taldatec.chain.util.remote.bean.BasicApp;
import com.taldatec.chain.util.remote.bean.WebBasicRPCResult;
import com.taldatec.chain.util.remote.bean.WebBasicRPCServerRequest;
import com.taldatec.chain.util.remote.bean.result.BasicAppResult;
import com.taldatec.chain.util.remote.bean.result.CheckUserFlagResult;
import com.taldatec.chain.util.remote.bean.result.GetAppListResult;
import com.taldatec.chain.util.remote.bean.result.GetChainNodesResult;
import com.taldatec.chain.util.remote.bean.result.KeyStore;
import com.taldatec.chain.util.remote.bean.result.UploadFileResult;
import com.orhanobut.logger.Logger;
import com.renneno.encryption.Sha256;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class RPCForCenterServer {

    /**
     * Both folders are fixed from MainActivity.packageName when the class initializes.
     */
    public static String imgDir = "/data/data/" + MainActivity.packageName + "/shared_prefs/imgs";
    private static String apkDir = "/data/data/" + MainActivity.packageName + "/files/apk";

    private String token;
    private String Authorization;
    /**
     * Every command overwrites Post-Cmd in this map, so the header always names the command being
     * sent.
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * This is static, so the url passed to the second constructor replaces the server address for
     * all instances.
     */
    public static String url = MainActivity.gameCenterUrl;

    public RPCForCenterServer() throws MalformedURLException {
        initClient();
    }

    public RPCForCenterServer(String url) throws MalformedURLException {
        RPCForCenterServer.url = url;
        initClient();
    }

    /**
     * Goes through the setters so the token and Authorization fields stay in step with their
     * header entries.
     */
    private void initClient() {
        headers.put("Content-Type", "application/json; charset=UTF-8");
        setToken("YOUR_TOKEN");
        setAuthorization("Basic YOUR_CREDENTIALS");
    }

    public String getAuthorization() {
        return Authorization;
    }

    public String getToken() {
        return token;
    }

    public void setAuthorization(String authorization) {
        Authorization = authorization;
        headers.put("Authorization", authorization);
    }

    public void setToken(String token) {
        this.token = token;
        headers.put("token", token);
    }

    /**
     * Returns the raw response body, or null when sendPost failed or anything was thrown while
     * building or sending.
     */
    private String sendCmd(String cmd, Object param) {
        try {
            headers.put("Post-Cmd", cmd);
            WebBasicRPCServerRequest req = new WebBasicRPCServerRequest();
            req.setMethod(cmd);
            req.setParams(param);
            return RPCForBlockChainBrowser.sendPost(url + "/", headers, req.toString());
        } catch (Throwable e) {
            Logger.e(e, "发送失败！");
        }
        return null;
    }

    /**
     * Makes at most two attempts and retries only on a null result. A non-null but malformed reply
     * is handed to gson, which throws rather than returning null.
     */
    public Object sendCmd(String cmd, Object param, Class c) {
        String result = sendCmd(cmd, param);
        if (result == null) {
            Logger.d("首次发送失败，即将重发...");
            result = sendCmd(cmd, param);
        }
        Logger.d("result: " + result);
        if (result == null) {
            return null;
        }
        return MainActivity.gson.fromJson(result, c);
    }


    public String upLoadFileToServerGetRemoteName(File file) {
        try {
            // A null or unparsable response ends in the catch, and the method returns null.
            String response = RPCForBlockChainBrowser.uploadFile(url + "/upload", file);
            UploadFileResult fn = MainActivity.gson.fromJson(response, UploadFileResult.class);
            return fn.getRemoteFileName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Sends the argument as the fileName parameter to url + "/download". This bypasses sendCmd, so
     * Post-Cmd is set here.
     */
    public String downKeyFileFromRemoteAndGetKeyStoreName(String size) {
        WebBasicRPCServerRequest req = new WebBasicRPCServerRequest();
        req.setMethod("DemoCmdDownFile");

        Map params = new HashMap();
        params.put("fileName", size);
        req.setParams(params);
        headers.put("Post-Cmd", req.getMethod());
        try {
            String response = RPCForBlockChainBrowser.sendPostCmdToDownFile(url + "/download", headers, req.toString());
            if (response == null || response.length() == 0) {
                return null;
            }
            KeyStore kr = MainActivity.gson.fromJson(response, KeyStore.class);
            String name = kr.getStoreName();
            // Saves the raw response under the store name plus ".dcn", for example "abc" becomes
            // "abc.dcn". It then records the name-to-file pair in LocalConfigFile.
            String fileName = name + ".dcn";
            FileUtil.createFile(response, fileName);
            LocalConfigFile.setProp2Ini(name, fileName);
            return name;
        } catch (Exception e) {
            Logger.d("", e);
        }
        return null;
    }

    public WebBasicRPCResult saveKeyStore(String address, String vsha256, String keyFileName, String sign, String keyStoreJson) { //cmd := "SaveKeyStore"

        // If any of the four required values is null, no request is sent. keyStoreJson is optional
        // and left out when null.
        if (vsha256 == null || address == null || keyFileName == null || sign == null) return null;
        Map params = new HashMap();
        params.put("vsha256", vsha256);
        params.put("address", address);
        params.put("keyFileName", keyFileName);
        if (keyStoreJson != null) params.put("keyStoreJson", keyStoreJson);
        params.put("sign", sign);
        return (WebBasicRPCResult) sendCmd("SaveKeyStore", params, WebBasicRPCResult.class);
    }

    public CheckUserFlagResult getCheckUserFlagResult(String vsha256, String address) { //       cmd := "CheckUserFlag"
        // Only vsha256 is required. address is sent only when given.
        if (vsha256 == null) return null;
        Map params = new HashMap();
        params.put("vsha256", vsha256);
        if (address != null) params.put("address", address);
        return (CheckUserFlagResult) sendCmd("CheckUserFlag", params, CheckUserFlagResult.class);
    }

    public List<Node> getNodeList() {
        // Uses the one-shot sendCmd, so unlike the public sendCmd there is no retry.
        String result = sendCmd("GetChainNodes", new Object());
        if (result == null) return null;
        GetChainNodesResult r = MainActivity.gson.fromJson(result, GetChainNodesResult.class);
        if (r == null || r.getReturnObject() == null) return null;
        return r.getReturnObject().getChainNodes();
    }

    public BasicApp getBasicApp() {
        Map params = new HashMap();
        // Sends fixed values for name and clientType 0. There is no retry, and a null reply or
        // parse result gives null.
        params.put("name", "DaliChainBasicApp");
        params.put("clientType", 0);
        String result = sendCmd("GetBasicApp", params);
        if (result == null) return null;
        BasicAppResult r = MainActivity.gson.fromJson(result, BasicAppResult.class);
        if (r == null) return null;
        return r.getReturnObject();
    }


    public List<AppInfo> getAppList(String keyWord) {
        Map params = new HashMap();
        // A null keyword leaves the key out, so params is sent as an empty map.
        if (keyWord != null) params.put("keyWord", keyWord);
        String result = sendCmd("GetAppList", params);
        if (result == null) return null;
        GetAppListResult r = MainActivity.gson.fromJson(result, GetAppListResult.class);
        if (r == null || r.getReturnObject() == null) return null;
        return r.getReturnObject().getApps();
    }

    /**
     * The url parameter hides the static server url. The APK is cached as apkDir/appId.apk, for
     * example appId 42 becomes ".../files/apk/42.apk". The cached file is reused only when its
     * length equals fileSize exactly.
     */
    public static File downRemoteAppToInstall(String url, long appId, long fileSize) {
        File f = new File(apkDir + "/");
        if (!f.exists()) f.mkdirs();
        File file = new File(apkDir + "/" + appId + ".apk");
        if (file.exists()) {
            if (file.length() == fileSize) {
                return file;
            } else {
                Logger.d("find file size err.");
                // Deleted now: a later deleteOnExit would take the fresh download with it.
                file.delete();
            }
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger.d("create file  err.");
            return null;
        }
        // getFile returns null for a failed or empty download. A completed download must still
        // match fileSize byte for byte.
        if (RPCForBlockChainBrowser.getFile(url, file) != null) {
            if (file.length() == fileSize) {
                return file;
            } else {
                Logger.d("down file size err.");
            }
        }
        // Deletion waits until the runtime exits, so the mismatched file stays on disk until then.
        file.deleteOnExit();
        return null;
    }


    /**
     * The cached image is reused only when the url text contains the SHA-256 string of the file's
     * bytes. Otherwise the file is deleted and downloaded again.
     */
    public static File getRemoteImgFile(String url, String dir, String name) {
        File f = new File(imgDir + "/" + dir);
        if (!f.exists()) f.mkdirs();
        File file = new File(imgDir + "/" + dir + "/" + name);
        if (file.exists()) {
            try {
                String sha256 = Sha256.getSHA256(FileUtils.readFileToByteArray(file));
                Logger.d(url + ":" + sha256);
                if (url.contains(sha256)) {
                    return file;
                }
                file.delete();
            } catch (Exception e) {
            }

        }
        try {
            // A failure to create the file is only logged, and the download is still tried.
            file.createNewFile();
        } catch (IOException e) {
            Logger.d("create file  err.");
        }
        // Returns the file whenever getFile got a non-empty body. No size or hash check is made on
        // the new download.
        if (RPCForBlockChainBrowser.getFile(url, file) != null) {
            return file;
        }
        file.deleteOnExit();
        return null;

    }


    public String getKeyStoreJson(String address, long amount, String signature, String unitName) {
        return null;
    }

    public String saveKeyStoreJson(String address, String keyStoreJson, long amount, String unitName, String signature) {
        return null;
    }

    public Contract getDefaultContract() {
        return null;
    }

    public String getChainBrowserUrl() {
        return null;
    }

    public String getTokenPrice(String unitA, String unitB) {
        return null;
    }

    public boolean test() {
        return true;
    }

    public String createOrder(String payer, long amount, String unitName, String orderId, String info, String signature) {
        return null;
    }

    public boolean payForOrder(String payer, String payee, String unitName, long amount, String orderId, String signature) {
        return true;
    }
}
