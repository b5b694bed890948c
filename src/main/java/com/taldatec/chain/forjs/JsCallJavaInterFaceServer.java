/*
 * Receives JSON text that page JavaScript passes through the WebView bridge, turns it into a
 * JsCallJavaObject and runs it. A call without a callback name returns its result to JavaScript
 * straight away as a string. A call with a callback name gets the WebView and returns null at
 * once. Failures are reported back through the WebView given at construction.
 */
package com.taldatec.chain.forjs;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.taldatec.chain.appActivity.MainActivity;
import com.orhanobut.logger.Logger;

public class JsCallJavaInterFaceServer {


    public WebView dstWebView;

    public JsCallJavaInterFaceServer(WebView dstWebView) {
        this.dstWebView = dstWebView;
    }

    public WebView getDstWebView(){
        return dstWebView;
    }

    /**
     *
     * @param info  json string
     */
    @JavascriptInterface
    public String callFromJs(final String info) {
        // Android runs bridge methods on a WebView background thread, not the UI thread.
        Logger.d("js call java: %s", info);
        JsCallJavaObject jsCallJavaObject= JsCallJavaObject.toJsCallJavaObject(info);
        Logger.d("call object: "+jsCallJavaObject);
        // When parsing yields null, JavaScript gets a null answer and nothing else is done.
        if (jsCallJavaObject!=null){
            Logger.d("new java call object!");

            Object result=null;
            try {
                Logger.d("call back is: "+jsCallJavaObject.getCallBackFunction());
                if (jsCallJavaObject.getCallBackFunction()==null){
                    result = jsCallJavaObject.toCallJavaFunction();
                    Logger.d("result: %s", result);
                    if (result == null) {
                        return null;
                    }
                    // Strings pass through as they are, so they are not quoted a second time;
                    // anything else, e.g. a map, becomes Gson JSON text.
                    if (result instanceof String) {
                        return (String) result;
                    }
                    // Non-string results are returned as JSON.
                    return MainActivity.gson.toJson(result);
                }else {
                    jsCallJavaObject.toCallJavaFunctionCallJsReturnFunction(getDstWebView());
                    return null;
                }

            } catch (Exception e) {
                // The exception message, which may be null, goes back through the call object's
                // callback path before logging, and JavaScript then receives null.
                jsCallJavaObject.toJsCallBack(getDstWebView(),e.getMessage());
                Logger.e(e, "");
            }
            return null;
        }else{
            Logger.d("new java call object = null");
            return null;
        }

    }
}
