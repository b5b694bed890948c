/*
 * Connects a web page running in a WebView to wallet and chain operations. A JSON request becomes
 * one of these objects, holding a method name, an optional parameter string and an optional
 * JavaScript callback name. The named method is found by reflection on JsCallJavaInterface,
 * invoked, and its result is posted back to the page as a call to that callback. Most operations
 * forward to RPCUtil or MainActivity.rpcForMainChainNode and turn the reply into a JSON map with
 * "errorcode" and, on failure, "errmsg". Key-using operations first block on a confirmation
 * dialog, and camera, image and location requests answer later through setResult.
 */
package com.taldatec.chain.forjs;

import android.app.Activity;
import android.webkit.WebView;

import com.taldatec.chain.appActivity.ContractActivity;
import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.OnActivityResultSetInterface;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.bean.Error;
import com.taldatec.chain.bean.ResultCode;
import com.taldatec.chain.bean.param.CallContractLocalExcuteParams;
import com.taldatec.chain.bean.param.CallContractParams;
import com.taldatec.chain.bean.param.CreateTransactionParams;
import com.taldatec.chain.bean.param.SendTokenToAddressParams;
import com.taldatec.chain.bean.param.SendTransactionParams;
import com.taldatec.chain.bean.param.SignTransactionParams;
import com.taldatec.chain.dialog.AbstractBlockDialogWorkClass;
import com.taldatec.chain.dialog.GetPhotoDialog;
import com.taldatec.chain.dialog.InputStoreNameDialog;
import com.taldatec.chain.dialog.MnemonicDialog;
import com.taldatec.chain.dialog.TXInfoConfirmDialog;
import com.taldatec.chain.dialog.UserPwdInputDialogShow;
import com.taldatec.chain.util.AESEncrypt;
import com.taldatec.chain.util.AssetOperate;
import com.taldatec.chain.util.FileUtil;
import com.taldatec.chain.util.ListUnspentThread;
import com.taldatec.chain.util.LocalConfigFile;
import com.taldatec.chain.util.RPCUtil;
import com.taldatec.chain.util.remote.bean.result.KeyStore;
import com.taldatec.chain.util.remote.bean.result.bean.KeyCore;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.sellenor.chain.tx.bean.GTransaction;
import com.sellenor.chain.tx.bean.GVinObject;
import com.sellenor.chain.tx.bean.GetTxStringFromRpc;
import com.sellenor.chain.tx.bean.SellenorTransaction;
import com.renneno.encryption.Base64Tool;
import com.renneno.encryption.ecc.SellenorECKey;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * One instance carries a single page request from parsing through to its reply, so the callback
 * name used by setResult must stay the one from the request that started the work.
 */
public class JsCallJavaObject implements JsCallJavaInterface, OnActivityResultSetInterface {
    /**
     * Must match a method declared on JsCallJavaInterface exactly, because lookup uses
     * getDeclaredMethod with that name and no case folding.
     */
    private String functionName;
    // 扫码相关
    public static int scanqrcode = 11; 
    //选择图片动作
    public static int selectImg = 12; 
    public static int takephoto = 10; 
    /**
     * Chooses the overload: when null the no-argument method is looked up, and when non-null, even
     * if empty, the single-String method is looked up. A method with that name but the other
     * signature then fails with NoSuchMethodException.
     */
    private String paramJsonString;
    /**
     * Name of a global JavaScript function on the page; when null, toJsCallBack returns at once
     * and the result of the call never reaches the page.
     */
    private String callBackFunction; 

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getParamJsonString() {
        return paramJsonString;
    }

    public void setParamJsonString(String paramJsonString) {
        this.paramJsonString = paramJsonString;
    }

    public String getCallBackFunction() {
        return callBackFunction;
    }

    public void setCallBackFunction(String callBackFunction) {
        this.callBackFunction = callBackFunction;
    }

    @Override
    public String toString(){
        // Uses the shared gson, so the three instance fields round-trip through
        // toJsCallJavaObject; gson leaves static fields out by default, so the request codes are
        // not written.
        return MainActivity.gson.toJson(this);
    }

    public static JsCallJavaObject toJsCallJavaObject(String jsCallJavaObjectJson) {
        JsCallJavaObject jsCallJavaObject = null;
        try {
            // Malformed JSON is only logged and null is returned, so callers must check for null
            // before dispatching.
            jsCallJavaObject = MainActivity.gson.fromJson(jsCallJavaObjectJson, JsCallJavaObject.class);
        } catch (Exception e){
            Logger.e(e, "to object err");
        }
        return jsCallJavaObject;
    }


    /**
     * Runs the target on a new thread so that blocking dialogs and RPC calls stay off the UI
     * thread, then answers through the callback; it returns immediately and the page sees the
     * result only via JavaScript.
     */
    public void toCallJavaFunctionCallJsReturnFunction(WebView dstWebView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    if (JsCallJavaObject.this.paramJsonString != null){
                        // Method.invoke wraps anything the target throws in an
                        // InvocationTargetException, which is why the catch below looks at
                        // getCause first.
                        result = JsCallJavaInterface.class.getDeclaredMethod(JsCallJavaObject.this.functionName, String.class).invoke(JsCallJavaObject.this, JsCallJavaObject.this.paramJsonString);
                    }else{
                        result = JsCallJavaInterface.class.getDeclaredMethod(JsCallJavaObject.this.functionName).invoke(JsCallJavaObject.this);
                    }
                    if (result == null){
                        // These three methods return null on purpose and reply later through
                        // setResult; sending a callback now would give the page an early empty
                        // answer before the real one.
                        if (JsCallJavaObject.this.functionName.equals("scanqrcode") || JsCallJavaObject.this.functionName.equals("getlocation")
                                || JsCallJavaObject.this.functionName.equals("getimg")){

                            return;
                        } else {
                            // Other null results still notify the page: string concatenation turns
                            // the null into the text null, so callback onR is run as onR(null).
                            toJsCallBack(dstWebView, null);
                        }

                    }else {
                        // A String result is taken to be JSON already and is passed through as-is;
                        // any other object is serialized with gson first.
                        if (result instanceof String){
                            toJsCallBack(dstWebView, (String)result);
                        }else {
                            toJsCallBack(dstWebView, MainActivity.gson.toJson(result));
                        }
                    }
                } catch (Exception e) {
                    Logger.e(e, "call the function err");
                    // The page's callback gets an error object, as the bridge's other errors are.
                    Map<String, Object> error = new HashMap<>();
                    error.put("errorcode", -1);
                    // An unknown functionName throws NoSuchMethodException directly, with no
                    // cause, so its own message is used; an exception inside the target arrives
                    // wrapped, so the inner message is used. String.valueOf turns a null message
                    // into the text null.
                    error.put("errmsg", String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
                    toJsCallBack(dstWebView, MainActivity.gson.toJson(error));
                }

            }
        }).start();

    }

    /**
     * Synchronous form of the dispatcher: the target runs on the caller's thread and its result is
     * returned, except for void methods, which start on a new thread and return null at once.
     * Failures return the exception message as a plain string rather than an error map.
     */
    public Object toCallJavaFunction() {
        Object result = null;
        Method m = null;
        try {

            if (paramJsonString != null){

                m = JsCallJavaInterface.class.getDeclaredMethod(functionName, String.class);
                final Method finalMethod = m;
                // The return type is compared by name; listunspent is the void method in the shown
                // interface, so it always takes this branch.
                if (m.getReturnType().getName().equals("void")){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                finalMethod.invoke(JsCallJavaObject.this, JsCallJavaObject.this.paramJsonString);
                            } catch (Exception e) {
                                Logger.e(e, "to object err");
                            }
                        }
                    }).start();
                    return null;
                }else {

                    // Runs on the calling thread, so any target that shows a blocking dialog needs
                    // a caller that is not the UI thread.
                    result = m.invoke(this, paramJsonString);
                }
            }else{
                m = JsCallJavaInterface.class.getDeclaredMethod(functionName);
                final Method finalMethod = m;
                if (finalMethod.getReturnType().getName().equals("void")){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                finalMethod.invoke(JsCallJavaObject.this);
                            } catch (Exception e) {
                                Logger.e(e, "to object err");
                            }
                        }
                    }).start();
                    return null;
                }else {
                    result = m.invoke(this);
                }

            }
        } catch (Exception e) {
            Logger.e(e, "call the function err");
            // For an unknown name this is the NoSuchMethodException message; for an exception
            // inside the target it is the wrapper's message, which may be null, so callers can
            // receive null here.
            result = e.getMessage();
        }
        return result;
    }

    /**
     * Builds the text javascript:<callback>(<resultJson>) and posts it to the WebView's thread,
     * because loadUrl has to run there. The result is inserted as a JavaScript expression, so it
     * must be valid JSON or null. Example: callback onR with {"errorcode":0} becomes
     * javascript:onR({"errorcode":0}).
     */
    public void toJsCallBack(final WebView webView, final String resultJson){
        if (this.getCallBackFunction() == null){
            return;
        }
        Logger.d("call js: %s, %s ", this.getCallBackFunction(), resultJson);
        // Posting lets this method be called from any worker thread, such as the dispatcher's or a
        // dialog thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + JsCallJavaObject.this.getCallBackFunction() + "(" + resultJson + ")");
            }
        });

    }

    /**
     * Reports a fixed "lightNode" node type together with the JVM's http.agent property and the
     * test flag from MainActivity.
     */
    @Override
    public String getlocalnodetype() {
        Map<String, Object> result = new HashMap<>();
        result.put("errorcode", 0);
        result.put("http.agent", System.getProperties().get("http.agent"));
        result.put("NodeType", "lightNode");
        result.put("isTest", MainActivity.isForTest);
        return MainActivity.gson.toJson(result);
    }

    @Override
    public String getremotenodeinfo() {
        Map<String, Object> result = new HashMap<>();
        result.put("errorcode", 0);
        // The node returned is whatever nodeConfig currently marks as active, so it follows any
        // switch of node made elsewhere.
        result.put("node", MainActivity.nodeConfig.getActiveNode());

        return MainActivity.gson.toJson(result);
    }

    @Override
    public String getcontractaddr() {
        Map<String, Object> result = new HashMap<>();
        result.put("errorcode", 0);
        // Pairs the default contract address with the contracts used by the app selected in
        // MainActivity.selectApp.
        result.put("addr", MainActivity.contractConf.getDefaultContractAddress());
        result.put("basicContracts", MainActivity.selectApp.getUseContracts());
        return MainActivity.gson.toJson(result);
    }


    /**
     * Mixes runtime values (current address and store name) with fixed values read from string
     * resources through MainActivity.contractActivity, so that activity must already exist when
     * this runs.
     */
    @Override
    public String getnodeinfo() {
        Map<String, Object> result = new HashMap<>();
        result.put("localAddress", RPCUtil.currentAddress);
        result.put("nickName", LocalConfigFile.keyStoreObject.getStoreName());
        result.put("errorcode", 0);

        result.put("protocolversion", MainActivity.contractActivity.getString(R.string.protocolversion));
        result.put("timeoffset", MainActivity.contractActivity.getString(R.string.timeoffset));
        result.put("paytxfee", MainActivity.contractActivity.getString(R.string.paytxfee));
        result.put("paygastxfee", MainActivity.contractActivity.getString(R.string.paygastxfee));
        result.put("relayfee", MainActivity.contractActivity.getString(R.string.relayfee));
        result.put("enablessl", MainActivity.contractActivity.getString(R.string.enablessl));
        result.put("enableattachfile", MainActivity.contractActivity.getString(R.string.enableattachfile));
        result.put("NodeType", "lightNode");
        try {
            // If the local host cannot be resolved the error is only printed, and the "localip"
            // key is left out of the reply.
            result.put("localip", InetAddress.getLocalHost().getHostAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MainActivity.gson.toJson(result);
    }

    /**
     * Expects a JSON array of address strings; each one is checked by the main chain node RPC, and
     * its reply is stored under the address itself as key.
     */
    @Override
    public String validateaddress(String addr) {
        ArrayList<String> addrList = MainActivity.gson.fromJson(addr, new TypeToken<ArrayList<String>>() {
        }.getType());
        Map<String, Object> result = new HashMap<>();
        for (String s: addrList) {
            Map<String, Object> addrMsg = MainActivity.rpcForMainChainNode.validateaddress(s);
            result.put(s, addrMsg);

        }
        // Only an empty array gives errorcode -1. Example: ["a","b"] yields keys a and b, each
        // holding its RPC reply, plus errorcode 0.
        if (result.size() > 0){
            result.put("errorcode", 0);
        }else {
            result.put("errorcode", -1);
            result.put("errmsg", "unkown err!");
        }

        return MainActivity.gson.toJson(result);
    }

    /**
     * Takes {"key","plaintext"}, encrypts the UTF-8 bytes of the plaintext with the UTF-8 bytes of
     * the key and AESEncrypt's default IV, and returns the result Base64-encoded as "ciphertext".
     */
    @Override
    public String encryptaes256(String json) throws JSONException {
        Map<String, Object> result = new HashMap<>();

        Map<String,String> param = MainActivity.gson.fromJson(json, Map.class);
        // A missing key or plaintext returns "params err." before any encryption is tried.
        if (!param.containsKey("key") || !param.containsKey("plaintext")){
            result.put("errorcode", -1);
            result.put("errmsg", "params err.");
            return MainActivity.gson.toJson(result);
        }

        try {
            byte[] encryptByDefaultIV = AESEncrypt.encryptByDefaultIV(param.get("plaintext").getBytes(StandardCharsets.UTF_8),
                    param.get("key").getBytes(StandardCharsets.UTF_8));
            String encryptData = Base64Tool.Base64Encode(encryptByDefaultIV);
            result.put("errorcode", 0);
            result.put("ciphertext", encryptData);
        } catch (Exception e) {
            result.put("errorcode", -1);
            result.put("errmsg", e.getMessage());
        }

        return MainActivity.gson.toJson(result);
    }

    @Override
    public String decryptaes256(String json) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        Map<String,String> param = MainActivity.gson.fromJson(json, Map.class);
        if (!param.containsKey("key") || !param.containsKey("ciphertext")){
            result.put("errorcode", -1);
            result.put("errmsg", "params err.");
            return MainActivity.gson.toJson(result);
        }
        try {
            // Reverses encryptaes256: the ciphertext is Base64-decoded, decrypted with the default
            // IV, and the bytes read as UTF-8 text.
            byte[] decryptByDefaultIV = AESEncrypt.decryptAESToBytesByDefaultIV(Base64Tool.Base64Decode(param.get("ciphertext")),
                    param.get("key").getBytes());
            String plentextData = new String(decryptByDefaultIV, StandardCharsets.UTF_8);
            result.put("errorcode", 0);
            result.put("plaintext", plentextData);
        } catch (Exception e) {
            result.put("errorcode", -1);
            result.put("errmsg", e.getMessage());
        }
        return MainActivity.gson.toJson(result);
    }

    /**
     * Forwards the whole parameter map to RPCUtil.EncryptECC, filling in the local public key when
     * "pubkey" is missing or empty; if present, "pubkey" has to be a JSON string for the cast to
     * succeed.
     */
    @Override
    public String encryptecc(String json) throws Exception {

        Map<String, Object> param = MainActivity.gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
        if (!param.containsKey("pubkey") || ((String)param.get("pubkey")).isEmpty()){
            param.put("pubkey", LocalConfigFile.localPubKey);
        }
        String result = RPCUtil.EncryptECC(MainActivity.gson.toJson(param));
        // The reply is parsed twice: first as ResultCode, only to see whether an error is set, and
        // then as a plain map, so that every reply field passes through with errorcode 0 added.
        // The same pattern is used by the other RPC-backed methods below.
        ResultCode<Object, Error> resultCode = MainActivity.gson.fromJson(result, new TypeToken<ResultCode<Object, Error>>() {}.getType());
        if (resultCode.getError() == null){
            param = MainActivity.gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {}.getType());
            param.put("errorcode", 0);

        }else{
            // Cleared so an error reply carries only errorcode and errmsg, and none of the request
            // fields, such as the public key, are echoed back.
            param.clear();
            param.put("errorcode", resultCode.getError().getCode());
            param.put("errmsg", resultCode.getError().getMessage());
        }
        return MainActivity.gson.toJson(param);

    }


    /**
     * Without a "privkey" the request is rebuilt from the ciphertext, the local address and a
     * password obtained through the confirm dialog; when a privkey is given, the caller's JSON is
     * sent to the RPC unchanged.
     */
    @Override
    public String decryptecc(String json) throws Exception {
        Map<String, Object> param = MainActivity.gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
        if (!param.containsKey("privkey") || ((String)param.get("privkey")).isEmpty()) {
            Map<String, Object> tmp = new HashMap<>();
            tmp.put("ciphertext", param.get("ciphertext"));
            tmp.put("address", LocalConfigFile.localAddress);

            String detailDes = null;
            if (param.containsKey("noticeInfo")) {
                detailDes = (String) param.get("noticeInfo");
            }

            // Blocks the calling thread until the user answers, so this must run off the UI
            // thread. The ciphertext is what the user sees, and noticeInfo, if sent, is shown as
            // extra detail.
            Map<String, String> dialogResult = TXInfoConfirmDialog.showConfirmDialog(MainActivity.contractActivity, null, null, null, (String) param.get("ciphertext"), "Ecc Decrypt Confirm", detailDes);
            if (dialogResult.containsKey("privateKeyPwd")) {
                tmp.put("password", dialogResult.get("privateKeyPwd"));
            } else {
                // Anything other than a password, such as a cancel, is returned to the page
                // exactly as the dialog reported it, with no RPC call made.
                return MainActivity.gson.toJson(dialogResult);
            }
            // Replacing json means only ciphertext, address and password reach DecryptECC;
            // noticeInfo and any other caller fields are dropped.
            json = MainActivity.gson.toJson(tmp);
        }
        String result = RPCUtil.DecryptECC(json);
        ResultCode<Object, Error> resultCode = MainActivity.gson.fromJson(result, new TypeToken<ResultCode<Object, Error>>() {
        }.getType());
        if (resultCode.getError() == null) {
            param = MainActivity.gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            param.put("errorcode", 0);
        } else {
            param.clear();
            param.put("errorcode", resultCode.getError().getCode());
            param.put("errmsg", resultCode.getError().getMessage());
        }
        return MainActivity.gson.toJson(param);
    }

    /**
     * Always signs with the local address, replacing any address the page gave, and only after the
     * user has seen the message text and entered the password in the dialog.
     */
    @Override
    public String signmessage(String json) throws JSONException {

        Map<String, Object> param = MainActivity.gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
        param.put("address", LocalConfigFile.localAddress);

        String detailDes = null;
        if (param.containsKey("noticeInfo")){
            detailDes = (String) param.get("noticeInfo");
        }
        
        Map<String, String> dialogResult = TXInfoConfirmDialog.showConfirmDialog(MainActivity.contractActivity, null, null, null, (String)param.get("message"), "Message Sign Confirm", detailDes);
        if (dialogResult.containsKey("privateKeyPwd")){
            param.put("password", dialogResult.get("privateKeyPwd"));
        }else {
            return MainActivity.gson.toJson(dialogResult);
        }
        // The map sent still holds the page's own fields, including message and noticeInfo,
        // together with the injected address and password.
        String result = RPCUtil.SignMessage(MainActivity.gson.toJson(param));
        ResultCode<Object, Error> resultCode = MainActivity.gson.fromJson(result, new TypeToken<ResultCode<Object, Error>>() {}.getType());
        if (resultCode.getError() == null){
            param = MainActivity.gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {}.getType());
            param.put("errorcode", 0);

        }else{
            param.clear();
            param.put("errorcode", resultCode.getError().getCode());
            param.put("errmsg", resultCode.getError().getMessage());
        }
        return MainActivity.gson.toJson(param);
    }

    @Override
    public String verifymessage(String json) throws JSONException {

        Map<String, Object> param = MainActivity.gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
        // Verification is always done against the local address, whatever address the page
        // supplied.
        param.put("address", LocalConfigFile.localAddress);

       String result = RPCUtil.VerifyMessage(MainActivity.gson.toJson(param));
        ResultCode<Object, Error> resultCode = MainActivity.gson.fromJson(result, new TypeToken<ResultCode<Object, Error>>() {}.getType());
        if (resultCode.getError() == null){
            // The reply is read as a map of integers; a "result" of 1 maps to true and any other
            // integer maps to false, so the reply must carry an integer "result".
            Map<String, Integer> resultMap = MainActivity.gson.fromJson(result, new TypeToken<HashMap<String, Integer>>() {}.getType());
            Map<String, Object> returnMap = new HashMap<>();
            if (resultMap.get("result") == 1){
                returnMap.put("result", true);
            }else {
                returnMap.put("result", false);
            }

            returnMap.put("errorcode", 0);
            return MainActivity.gson.toJson(returnMap);
        }else{
            param.clear();
            param.put("errorcode", resultCode.getError().getCode());
            param.put("errmsg", resultCode.getError().getMessage());
        }
        return MainActivity.gson.toJson(param);
    }

    /**
     * Runs create, sign and send in that order, each step consuming the previous step's JSON
     * output; the first step whose errorcode is below -0.5 ends the chain, and its JSON is
     * returned unchanged.
     */
    @Override
    public String sendtokentoaddress(String paramJsonString) {

        Map<String, Object> result = new HashMap<>();
        SendTokenToAddressParams sendTokenToAddressParams = MainActivity.gson.fromJson(paramJsonString, SendTokenToAddressParams.class);
        // A failed parameter check stops here with "params err!" before any RPC call or dialog is
        // made.
        if (!sendTokenToAddressParams.checkParams()){
            result.put("errorcode", -1);
            result.put("errmsg", "params err!");
            return MainActivity.gson.toJson(result);
        }

        CreateTransactionParams createTransactionParams = new CreateTransactionParams();
        // TxType 1 sends createtransaction down its non-exchange branch, which fills in the local
        // FromAddr and the fixed fee, so no dialog appears at creation.
        createTransactionParams.TxType =1;
        createTransactionParams.TxInfo.put("ToAddr",sendTokenToAddressParams.getToaddress());

        createTransactionParams.TxInfo.put("TokenName",sendTokenToAddressParams.getToken());
        createTransactionParams.TxInfo.put("Amount", sendTokenToAddressParams.getAmount());
        // The attachment is added only when non-empty, so an empty string and a missing value both
        // leave "Attachs" out of TxInfo.
        if (sendTokenToAddressParams.getAttach() != null && sendTokenToAddressParams.getAttach().length() != 0){
            createTransactionParams.TxInfo.put("Attachs", sendTokenToAddressParams.getAttach());
        }

        try {
            String createRawTxData = this.createtransaction(createTransactionParams.toString());
            Map<String, Object> rawTxMap = MainActivity.gson.fromJson(createRawTxData, Map.class);
            // gson's untyped Map parses JSON numbers as Double, hence the cast and the half-way
            // threshold: errorcode 0.0 continues, while -1.0 stops and returns.
            if ((Double)rawTxMap.get("errorcode") < -0.5){
                return createRawTxData;
            }
            SignTransactionParams signTransactionParams = new SignTransactionParams();
            signTransactionParams.TxType = 1;
            signTransactionParams.TxHex = (String)rawTxMap.get("txhex");
            String signRawTxData = this.signtransaction(signTransactionParams.toString());

            Map<String, Object> signRawTxMap = MainActivity.gson.fromJson(signRawTxData, Map.class);
            if ((Double)signRawTxMap.get("errorcode") < -0.5){
                return signRawTxData;
            }


            SendTransactionParams sendTransactionParams = new SendTransactionParams();
            // The signed transaction comes back under the key "hex", while the unsigned one came
            // under "txhex".
            sendTransactionParams.TxHex = (String)signRawTxMap.get("hex");
            return this.sendtransaction(sendTransactionParams.toString());

        } catch (Exception e) {
            result.put("errorcode", -1);
            result.put("errmsg", e.getMessage());
            return MainActivity.gson.toJson(result);
        }

    }

    /**
     * Only TxType 3 asks the user to confirm and puts the entered password into TxInfo; every
     * other type gets the local address as FromAddr and a fixed TxFee of 0.01 instead.
     */
    @Override
    public String createtransaction(String paramJsonString) throws JSONException {

        CreateTransactionParams createTransactionParams = MainActivity.gson.fromJson(paramJsonString, CreateTransactionParams.class);
        //兑换
        if (createTransactionParams.TxType == 3){
            String detailDes = null;
            if (createTransactionParams.noticeInfo != null){
                detailDes = createTransactionParams.noticeInfo;
            }
            Map<String, String > dialogResult = TXInfoConfirmDialog.showConfirmDialog(MainActivity.contractActivity, LocalConfigFile.localAddress, null, null, paramJsonString, "Token Exchange Tx Create Confirm", detailDes);
            if (dialogResult.containsKey("privateKeyPwd")){
                createTransactionParams.TxInfo.put("password",dialogResult.get("privateKeyPwd"));
            }else{
                // Without a password the dialog's own map goes back to the page, and no
                // transaction is created.
                return MainActivity.gson.toJson(dialogResult);
            }
        }else{
            // These puts overwrite any FromAddr or TxFee the page placed in TxInfo.
            createTransactionParams.TxInfo.put("FromAddr", LocalConfigFile.localAddress);
            createTransactionParams.TxInfo.put("TxFee", 0.01);
        }

        String result = RPCUtil.CreateTransaction(MainActivity.gson.toJson(createTransactionParams));
        Map<String, Object> tmpResult = new HashMap<>();
        ResultCode<Object, Error> resultCode = MainActivity.gson.fromJson(result, new TypeToken<ResultCode<Object, Error>>() {}.getType());
        if (resultCode.getError() == null){
            tmpResult = MainActivity.gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {}.getType());
            tmpResult.put("errorcode", 0);

        }else{
            tmpResult.put("errorcode", resultCode.getError().getCode());
            tmpResult.put("errmsg", resultCode.getError().getMessage());
        }
        return MainActivity.gson.toJson(tmpResult);
    }

    /**
     * Decodes the raw transaction, shows it to the user, and signs only with the password the
     * dialog returns; FromAddr is always forced to the local address.
     */
    @Override
    public String signtransaction(String paramJsonString) throws JSONException {

        Map<String, Object> tmp = null;

        SignTransactionParams signTransactionParams = MainActivity.gson.fromJson(paramJsonString, SignTransactionParams.class);
        signTransactionParams.FromAddr = LocalConfigFile.localAddress;

        //确认交易结构 begin
        String decodeTxString = this.txHexDecode(signTransactionParams.TxHex);
        // A transaction that neither remote nor local decoding can read is refused before any
        // dialog is shown.
        if (decodeTxString == null) {
            tmp = new HashMap<>();
            tmp.put("errorcode", -1);
            tmp.put("errmsg", "decode tx err.");
            return MainActivity.gson.toJson(tmp);
        }
        GTransaction gTransaction = MainActivity.gson.fromJson(decodeTxString, GTransaction.class);
        // The decoded transaction and its converted form are both handed to the dialog, so the
        // user confirms the decoded content rather than the raw hex.
        SellenorTransaction sellenorTransaction = gTransaction.getSellenorTransaction("MyChain");

        String detailDes = null;
        if (signTransactionParams.noticeInfo != null) {
            detailDes = signTransactionParams.noticeInfo;
        }
        Map<String, String> dialogResult = TXInfoConfirmDialog.showConfirmDialog(MainActivity.contractActivity, LocalConfigFile.localAddress, gTransaction, sellenorTransaction, null, "TX Sign Confirm", detailDes);
        if (dialogResult.containsKey("privateKeyPwd")) {
            signTransactionParams.Password = dialogResult.get("privateKeyPwd");
        } else {
            return MainActivity.gson.toJson(dialogResult);
        }
        //确认交易结构 end

        String result = RPCUtil.SignTransaction(MainActivity.gson.toJson(signTransactionParams));
        Map<String, Object> tmpResult = new HashMap<>();
        ResultCode<Object, Error> resultCode = MainActivity.gson.fromJson(result, new TypeToken<ResultCode<Object, Error>>() {}.getType());
        if (resultCode.getError() == null){
            tmpResult = MainActivity.gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {}.getType());
            tmpResult.put("errorcode", 0);

        }else{
            tmpResult.put("errorcode", resultCode.getError().getCode());
            tmpResult.put("errmsg", resultCode.getError().getMessage());
        }
        return MainActivity.gson.toJson(tmpResult);
    }

    /**
     * Tries the remote transaction-detail RPC first and accepts its reply only when errorcode is
     * above -0.001; otherwise it falls back to the local node's decoder, whose result may be null.
     */
    private String txHexDecode(String txhex) {
        String decodeTxString = null;

        // 先用远程的尝试解码
        Map<String, String > tmpMap = new HashMap<>();
        tmpMap.put("TxHex", txhex);
        try {
            decodeTxString = this.gettransactiondetail(MainActivity.gson.toJson(tmpMap));
        } catch (Exception e) {
            Logger.e(e, "this.gettransactiondetail()  decode err");
        }
        if (decodeTxString != null){
            Map<String, Object> tmpResult = MainActivity.gson.fromJson(decodeTxString, new TypeToken<HashMap<String, Object>>() {}.getType());
            // Example: errorcode 0.0 passes the test and the remote decode is used; -1.0 fails it
            // and the local decoder is tried instead.
            if ((Double)tmpResult.get("errorcode") > -0.001){
                return decodeTxString;
            }
        }
        // 再用本地的尝试解码
        return MainActivity.rpcForMainChainNode.decoderawtransaction(txhex);
    }

    /**
     * FromAddr is defaulted to the local address only when the page left it out, so an explicit
     * sender is kept.
     */
    @Override
    public String sendtransaction(String paramJsonString) throws JSONException {

        SendTransactionParams sendTransactionParams = MainActivity.gson.fromJson(paramJsonString, SendTransactionParams.class);
        if (sendTransactionParams.FromAddr == null){
            sendTransactionParams.FromAddr = LocalConfigFile.localAddress;    
        }

        String result = RPCUtil.SendTransaction(MainActivity.gson.toJson(sendTransactionParams));
        Map<String, Object> tmpResult = new HashMap<>();
        ResultCode<Object, Error> resultCode = MainActivity.gson.fromJson(result, new TypeToken<ResultCode<Object, Error>>() {}.getType());
        if (resultCode.getError() == null){
            tmpResult = MainActivity.gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {}.getType());
            tmpResult.put("errorcode", 0);

        }else{
            tmpResult.put("errorcode", resultCode.getError().getCode());
            tmpResult.put("errmsg", resultCode.getError().getMessage());
        }
        return MainActivity.gson.toJson(tmpResult);
    }

    /**
     * Fills in defaults, asks the RPC to build the contract-call transaction, then signs it
     * through signtransaction, with its user confirmation, and sends it, returning the send
     * result.
     */
    @Override
    public String callcontract(String paramJsonString) throws JSONException {

        CallContractParams callContractParams = MainActivity.gson.fromJson(paramJsonString, CallContractParams.class);
        if (callContractParams.ContractAddr == null) {
            callContractParams.ContractAddr = MainActivity.contractConf.getDefaultContractAddress();
        }

        // Neither token named: GAS with amount 2.0 is used when the cached gasAmount is above 5,
        // otherwise the basic token with 0.02. Example: gasAmount 3 gives basicToken and 0.02. The
        // cache is refreshed by getlocaldefaultaddress.
        if (callContractParams.TokenName == null && callContractParams.GasTokenName == null) {
            if (LocalConfigFile.gasAmount >5) {
                callContractParams.TokenName = "GAS";
                callContractParams.ContractAmount = 2.0;
            } else {
                callContractParams.TokenName = MainActivity.basicToken;
                callContractParams.ContractAmount = 0.02;
            }
        } else if (callContractParams.GasTokenName != null && callContractParams.TokenName == null) {
            callContractParams.TokenName = callContractParams.GasTokenName;
            callContractParams.ContractAmount = callContractParams.GasTokenAmount;
            callContractParams.GasTokenName = null;
            callContractParams.GasTokenAmount = null;
        } else if (callContractParams.GasTokenName != null && callContractParams.TokenName != null && callContractParams.ContractAmount< 0.0000000001) {
            if (callContractParams.TokenName.equals("GAS")){
                callContractParams.ContractAmount = 1.0;
            }else {
                callContractParams.ContractAmount = 0.001;
            }

        }

        callContractParams.FromAddr = LocalConfigFile.localAddress;
        // Only a negative fee is replaced with 0.01; a zero fee is kept.
        if (callContractParams.TxFee < 0){
            callContractParams.TxFee = 0.01;
        }
        String result = RPCUtil.CallContract(MainActivity.gson.toJson(callContractParams));

        Map<String, Object> tmpResult = new HashMap<>();
        ResultCode<Object, Error> resultCode = MainActivity.gson.fromJson(result, new TypeToken<ResultCode<Object, Error>>() {}.getType());
        if (resultCode.getError() == null){
            tmpResult = MainActivity.gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {}.getType());
            if (tmpResult.containsKey("txhex")){

                Map<String, Object> param = new HashMap<>();
                // TxType 2 marks a contract call for signing, and noticeInfo is passed on so the
                // sign dialog can show the page's description.
                param.put("TxType", 2);
                param.put("TxHex", tmpResult.get("txhex"));
                param.put("noticeInfo", callContractParams.noticeInfo);

                String signRawtxJson = this.signtransaction(MainActivity.gson.toJson(param));
                Map<String, Object> signRawtxMap = MainActivity.gson.fromJson(signRawtxJson, tmpResult.getClass());
                // Success is judged by the presence of "hex", not by errorcode, so a sign error or
                // a dialog cancel is returned to the page unchanged.
                if (signRawtxMap.containsKey("hex")){
                    Logger.d("sign ok, to send...");
                    Map<String, Object> tmpParams = new HashMap<>();
                    tmpParams.put("TxHex", signRawtxMap.get("hex"));
                    tmpParams.put("FromAddr", callContractParams.FromAddr);
                    return this.sendtransaction(MainActivity.gson.toJson(tmpParams));
                }else{
                    Logger.d("sign err...");
                    return signRawtxJson;
                }
            }else {
                // A reply with no error and no txhex keeps its other fields but is reported as
                // errorcode -1.
                tmpResult.put("errorcode", -1);
                tmpResult.put("errmsg", "Unknown error!");
            }

        }else{
            tmpResult.clear();
            tmpResult.put("errorcode", resultCode.getError().getCode());
            tmpResult.put("errmsg", resultCode.getError().getMessage());
            Logger.d("create call contract tx err...");
        }
        return MainActivity.gson.toJson(tmpResult);

    }

    @Override
    public String gettransactiondetail(String paramJsonString) throws JSONException {
        // The page's JSON is passed straight through; txHexDecode uses this with a {"TxHex": ...}
        // map.
        String result = RPCUtil.GetTransactionDetail(paramJsonString);
        Map<String, Object> tmpResult = new HashMap<>();
        ResultCode<Object, Error> resultCode = MainActivity.gson.fromJson(result, new TypeToken<ResultCode<Object, Error>>() {}.getType());
        if (resultCode.getError() == null){
            tmpResult = MainActivity.gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {}.getType());
            tmpResult.put("errorcode", 0);

        }else{
            tmpResult.put("errorcode", resultCode.getError().getCode());
            tmpResult.put("errmsg", resultCode.getError().getMessage());
        }
        return MainActivity.gson.toJson(tmpResult);
    }

    /**
     * Gathers the address, store name, balances and NFT balances for the page, and also refreshes
     * LocalConfigFile.gasAmount and basicTokenAmount, which callcontract reads when picking a fee
     * token. The status key here is spelled "errocode".
     */
    @Override
    public String getlocaldefaultaddress() {
        Map<String, Object> result = new HashMap<>();
        result.put("errocode", 0);
        result.put("defaultAddr", RPCUtil.currentAddress);

        try {

            result.put("nickname", LocalConfigFile.keyStoreObject.getStoreName());


            // listunspent only starts a thread and does not wait for it, so the asset list read
            // next can come from before that refresh.
            listunspent();
            AssetOperate assetOperate = RPCUtil.getAssetList();
            result.put("amount", assetOperate.getBalance());
            result.put("freeze", assetOperate.getDisabled());
            result.put("available", assetOperate.getEnabled());
            Map<String, Double> enabled = assetOperate.getEnabled();
            // With no enabled balances it returns early: isTest and NftBalance are missing, and
            // the cached token amounts keep their old values.
            if (enabled == null){
                return MainActivity.gson.toJson(result);
            }
            if (enabled.containsKey("GAS")) {
                LocalConfigFile.gasAmount = enabled.get("GAS");
            }
            if (enabled.containsKey(MainActivity.basicToken)) {
                LocalConfigFile.basicTokenAmount = enabled.get(MainActivity.basicToken);
            }
            result.put("isTest", MainActivity.isForTest);
            //获取所有nft的数量
            //nft合约列表
            Set<String> nftContracts = MainActivity.nftManagerContractMap.keySet();
            // For each NFT manager contract, balanceOf(localAddress) is run on the local node;
            // contracts with a null, empty or empty-list reply are left out of the map.
            Map<String, List<String>> nftBlance = new HashMap<>();
            for (String nftContractAddr : nftContracts) {
                CallContractLocalExcuteParams callContractLocalExcuteParams = new CallContractLocalExcuteParams();
                callContractLocalExcuteParams.contractaddress = nftContractAddr;
                callContractLocalExcuteParams.function = "balanceOf";
                List<String> params = new ArrayList<String>();
                params.add(LocalConfigFile.localAddress);
                callContractLocalExcuteParams.params = params;
                String nftBlanceForOwner = this.callContractLocalExcute(callContractLocalExcuteParams);
                if (nftBlanceForOwner == null || nftBlanceForOwner.length() == 0){
                    continue;
                }
                // The balanceOf return value is expected to be a JSON array; each entry of the
                // list is kept as it was returned.
                List<String> list = MainActivity.gson.fromJson(nftBlanceForOwner, List.class);
                if (list.size() == 0){
                    continue;
                }
                nftBlance.put(nftContractAddr, list);
            }


            result.put("NftBalance", nftBlance);
        } catch (JSONException e) {
            Logger.e(e, "get amount err");
        }

        return MainActivity.gson.toJson(result);
    }

    @Override
    public void listunspent() {
        // Fire-and-forget; the unspent list is refreshed by ListUnspentThread and nothing is
        // returned to the page from here.
        new  ListUnspentThread().start();
    }


    @Override
    public String scanqrcode() {
        // Returns at once after starting the scan; the dispatcher sends no callback for this name,
        // and the scan result reaches the page through setResult.
        MainActivity.startSystemCameraToScanCode(this, scanqrcode);
        return null;
    }

    /**
     * 唤醒相机返回图片
     */
    @Override
    public String getimg() {
        // When startToGetImg accepts the request, the photo dialog is shown from a background
        // thread and stored on contractActivity so that activity can reach it while it is open.
        if (MainActivity.startToGetImg(this)) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    GetPhotoDialog dialog = new GetPhotoDialog();
                    MainActivity.contractActivity.getPhotoDialog = dialog;
                    // showInBackThreadBlockDialog blocks this worker thread until the dialog
                    // closes; only the cancel outcome is answered from here.
                    if (AbstractBlockDialogWorkClass.showInBackThreadBlockDialog(MainActivity.contractActivity, null, dialog).containsKey("cancel")) {
                        // A cancel answers the page and frees the slot for the next request.
                        MainActivity.dstObject = null;
                        setResult(Collections.singletonMap("errorcode", -1));
                    }
                }
            }).start();
        }else{
            // When the request is refused, the page gets {"errocode":-1} at once on the server's
            // current WebView.
            Map<String, Integer> errresult = new HashMap<>();
            errresult.put("errocode", -1);
            toJsCallBack(ContractActivity.jsCallJavaInterFaceServer.getDstWebView(), MainActivity.gson.toJson(errresult));
        }
        return null;
    }

    /**
     * Given txid and dstAddress, fetches that transaction and returns the public key of the first
     * input whose key derives dstAddress. The reply starts as errocode -1 and changes to 0 only on
     * a match.
     */
    @Override
    public String getpubkeybytx(String json) {
        Map<String, String> param = MainActivity.gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        Map<String, Object> result = new HashMap<>();
        result.put("errocode", -1);
        if (!param.containsKey("txid") || !param.containsKey("dstAddress")){
            result.put("errmsg", "params must contain txid and dstAddress.");
            return MainActivity.gson.toJson(result);
        }
        String txid = param.get("txid");
        String dstAddress = param.get("dstAddress");
        String txString = GetTxStringFromRpc.getTxStringFromRpc(txid);
        if (txString == null){
            result.put("errmsg", "get tx err.");
            return MainActivity.gson.toJson(result);
        }

        GTransaction gTransaction = MainActivity.gson.fromJson(txString, GTransaction.class);
        if (gTransaction == null){
            result.put("errmsg", "GTransaction bean err.");
            return MainActivity.gson.toJson(result);
        }
        // Each input's script-signature public key is turned into an address through SellenorECKey
        // and compared with dstAddress; the first match returns, so later inputs are not checked.
        for (GVinObject vin: gTransaction.getVin()){
            String pubKeyInner = vin.getScriptSig().getPubKey();
            String address = SellenorECKey.toECKeyFromPubKeyHex(pubKeyInner).getAddress();
            if (dstAddress.equals(address)){
                result.put("errocode", 0);
                result.put("dstAddress", dstAddress);
                result.put("pubKey", pubKeyInner);
                return MainActivity.gson.toJson(result);
            }
        }
        result.put("errmsg", "dstAddress  not contain in tx's vin.");
        return MainActivity.gson.toJson(result);
    }

    @Override
    public String getlocation() {
        // The position is requested with this object as receiver; null is returned, the dispatcher
        // skips the callback, and the answer comes through setResult.
        MainActivity.contractActivity.getLocalPosition(this);

        return null;
    }

    /**
     * Returns only the "return" field of the local execution: strings as they are, other values as
     * JSON. It gives null when the node reply is null or has no "return" key.
     */
    private String callContractLocalExcute(CallContractLocalExcuteParams callContractLocalExcuteParams){
        Map<String, Object> resultMap = MainActivity.rpcForMainChainNode.callContractLocalExcute(callContractLocalExcuteParams);
        if (resultMap == null){
            return null;
        }
        Logger.d("call contract local private: " + MainActivity.gson.toJson(resultMap));
        if (resultMap.containsKey("return")){
            Object resultobj = resultMap.get("return");
            if (resultobj instanceof String){
                return (String) resultobj;
            }else {
                return MainActivity.gson.toJson(resultobj);
            }
        }
        return null;
    }

    /**
     * Unlike the private helper, this returns the whole node reply merged into a map with
     * errorcode, and uses the default contract address when none is given.
     */
    @Override
    public String callcontractlocalexcute(String json) {

        CallContractLocalExcuteParams callContractLocalExcuteParams = MainActivity.gson.fromJson(json, CallContractLocalExcuteParams.class);

        if (callContractLocalExcuteParams.contractaddress == null){
            callContractLocalExcuteParams.contractaddress = MainActivity.contractConf.getDefaultContractAddress();
        }

        Map<String, Object> resultMap = MainActivity.rpcForMainChainNode.callContractLocalExcute(callContractLocalExcuteParams);
        Map<String, Object> result = new HashMap<>();
        if (resultMap == null){
            result.put("errorcode", -1);
            result.put("errmsg", "exe err.");
        }else {
            result.put("errorcode", 0);
            // putAll runs after errorcode is set, so a key named errorcode in the node reply would
            // replace the 0.
            result.putAll(resultMap);
        }
        Logger.d("call contract local result: " + MainActivity.gson.toJson(result));
        return MainActivity.gson.toJson(result);
    }


    @Override
    public String changekeystore(String json) {
        Map<String, Object> result = new HashMap<>();
        int errorcode = -1;
        // The raw JSON is handed to changeKeyFile as is; importkeystore calls the same method with
        // a bare store name. On success the new key file name and address are read back from
        // LocalConfigFile.
        if (LocalConfigFile.changeKeyFile(json)){
            errorcode = 0;
            result.put("localStore", LocalConfigFile.keyForFileName);
            result.put("localAddress", LocalConfigFile.localAddress);
        }else {
            result.put("errmsg", "change key fail.");
        }
        result.put("errorcode", errorcode);
        return MainActivity.gson.toJson(result);
    }

    @Override
    public String getkeystorenamelist() {
        Map<String, String> fileNames = FileUtil.getFileNames();
        Map<String, Object> result = new HashMap<>();
        result.put("errorcode", 0);
        result.put("names", fileNames);
        return MainActivity.gson.toJson(result);
    }

    @Override
    public String createnewkeystore() {
        // Shows the password dialog in mode 1; if it returns a mnemonic, the mnemonic dialog is
        // shown next with that same map. A cancel gives errorcode -1 with the cancel value as
        // errmsg.
        UserPwdInputDialogShow userPwdInputDialogShow = new UserPwdInputDialogShow(1);

        Map<String, Object> param = AbstractBlockDialogWorkClass.showInBackThreadBlockDialog(MainActivity.contractActivity, null, userPwdInputDialogShow);

        if (param.containsKey("mnemonic")){
            MnemonicDialog mnemonicDialog = new MnemonicDialog();
            AbstractBlockDialogWorkClass.showInBackThreadBlockDialog(MainActivity.contractActivity, param, mnemonicDialog);
        }else if( param.containsKey("cancel")){
            Map<String, Object> ret = new HashMap<>();
            ret.put("errorcode", -1);
            ret.put("errmsg", param.get("cancel"));
            return MainActivity.gson.toJson(ret);
        }
        // Any outcome other than cancel, including one with no mnemonic, reports errorcode 0 with
        // whatever keyForFileName currently holds.
        Map<String, Object> ret = new HashMap<>();
        ret.put("errorcode", 0);
        ret.put("localStore", LocalConfigFile.keyForFileName);
        return MainActivity.gson.toJson(ret);
    }

    /**
     * Checks that the imported JSON has a cipher and a non-empty key list, asks for a store name
     * when it is missing or checkKeyStoreName returns non-null, then saves the store, registers it
     * and makes it active.
     */
    public String importkeystore(String json, Activity activity) {

        Map<String, Object> result = new HashMap<>();
        KeyStore keyStore = MainActivity.gson.fromJson(json, KeyStore.class);
        List<KeyCore> keylist = keyStore.getKeylist();
        String cipher = keyStore.getCipher();
        if (cipher == null || keylist == null || keylist.size() == 0){
            result.put("errorcode", -1);
            result.put("errmsg", "Import string is missing key fields. please check carefully!");
            return MainActivity.gson.toJson(result);
        }

        String newStoreName = keyStore.getStoreName();

        if (newStoreName == null || LocalConfigFile.checkKeyStoreName(newStoreName) != null) {
            InputStoreNameDialog inputStoreNameDialog = new InputStoreNameDialog();
            Map<String, Object> param = new HashMap<>();
            param.put("dialogTitle", "Input Store Name");
            // Blocks until the user answers; a null reply or one without "storeName" aborts the
            // import before anything is saved.
            Map<String, Object> returnParam = AbstractBlockDialogWorkClass.showInBackThreadBlockDialog(activity, param, inputStoreNameDialog);
            if (returnParam != null && returnParam.containsKey("storeName")) {
                newStoreName = (String) returnParam.get("storeName");
                keyStore.setStoreName(newStoreName);
            } else {
                result.put("errorcode", -1);
                result.put("errmsg", "User did not enter store name!");
                return MainActivity.gson.toJson(result);
            }

        }

        if (LocalConfigFile.saveKeyStoreJson(keyStore)) {
            // Registration maps the name to a file named after it: store w1 is recorded as w1 ->
            // w1.dcn, and changeKeyFile then switches to it.
            LocalConfigFile.setProp2Ini(newStoreName, newStoreName + ".dcn");
            LocalConfigFile.changeKeyFile(newStoreName);
            result.put("errorcode", 0);
            result.put("localStore", LocalConfigFile.keyForFileName);
            return MainActivity.gson.toJson(result);
        } else {
            result.put("errorcode", -1);
            result.put("errmsg", "Save keystore err. Please check app authorization!");
            return MainActivity.gson.toJson(result);
        }
    }

    @Override
    public String importkeystore(String json) {
        // The page-facing overload always shows its dialog on MainActivity.contractActivity.
        return this.importkeystore(json, MainActivity.contractActivity);
    }

    /**
     * Defaults the address to the local one when missing and asks the RPC to check the password;
     * any RPC error gives false, and a successful reply must carry a boolean "result".
     */
    public static boolean checkpassword(String json){
        Map<String, Object> param = MainActivity.gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
        if (!param.containsKey("address")){
            param.put("address", LocalConfigFile.localAddress);
        }
        String result = RPCUtil.CheckPassword(MainActivity.gson.toJson(param));
        ResultCode<Object, Error> resultCode = MainActivity.gson.fromJson(result, new TypeToken<ResultCode<Object, Error>>() {}.getType());
        if (resultCode.getError() == null){
            param = MainActivity.gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {}.getType());
            return (boolean)param.get("result");

        }else{
            return false;
        }
    }

    /**
     * Receives late results from scan, image and location requests and sends them to the WebView
     * the interface server currently holds, using this object's callback name. As in the
     * dispatcher, strings pass through and other objects become JSON.
     */
    @Override
    public void setResult(Object result) {
        if (result == null) {
            toJsCallBack(ContractActivity.jsCallJavaInterFaceServer.getDstWebView(), null);
        } else if (result instanceof String) {
            toJsCallBack(ContractActivity.jsCallJavaInterFaceServer.getDstWebView(), (String) result);
        } else {
            toJsCallBack(ContractActivity.jsCallJavaInterFaceServer.getDstWebView(), MainActivity.gson.toJson(result));
        }
    }

    @Override
    public String addcontractaddresstokeystore(String json) {
        // Always null; through the dispatcher the page then gets its callback with the text null
        // as argument.
        return null;
    }



}
