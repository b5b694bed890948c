/*
 * Runs blocking HTTP calls through Apache Commons HttpClient. Each public static method starts a
 * new thread for the request and waits on a local map until that thread notifies it. It then
 * returns the map's "result" entry, and null means the call failed. Exceptions inside the thread
 * are logged and never reach the caller. Private helpers such as sendPostP, uploadFileF and
 * sendPostCmdToDownFileF do the actual request. Each request builds its own HttpClient with a
 * 15000 ms connect timeout and, except for uploads, a 60000 ms socket read timeout.
 */
package com.taldatec.chain.util.remote;

import com.taldatec.chain.bean.Node;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class RPCForBlockChainBrowser {
    private HttpClient httpClient;
    private String bUrl = "http://info.blockbrowser.example";


    public RPCForBlockChainBrowser() throws MalformedURLException {
    }

    public RPCForBlockChainBrowser(String bUrl) throws MalformedURLException {
        this.bUrl = bUrl;
        Logger.d("don't use default base url, new base url: %s", bUrl);
    }

    /**
     * Downloads url into saveFile and returns saveFile's path. It returns null when the request
     * throws or the saved file is empty.
     */
    public static String getFile(String url, File saveFile) {
        // Serves as both the lock and the result holder that the caller and the worker thread
        // share.
        final Map ret = new HashMap();
        Runnable run = new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new HttpClient();
                    httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
                    GetMethod getMethod = new GetMethod(url);
                    HttpMethodParams param = getMethod.getParams();
                    param.setParameter("http.socket.timeout", Integer.valueOf(60000));
                    getMethod.addRequestHeader("Content-Type", "application/json");
                    Logger.d("send get url: %s", url);
                    // The status code is not checked, so whatever body arrives, even an error
                    // page, is copied into saveFile.
                    httpClient.executeMethod(getMethod);
                    InputStream in = getMethod.getResponseBodyAsStream();
                    FileOutputStream out = new FileOutputStream(saveFile);
                    // Copies in 1024-byte chunks until read returns -1. The output stream starts
                    // saveFile over from empty.
                    byte[] b = new byte[1024];
                    int len = 0;
                    while ((len = in.read(b)) != -1) {
                        out.write(b, 0, len);
                    }
                    out.close();
                    String retS = null;
                    // A zero-length file counts as failure. The result is set only when at least
                    // one byte was written, for example 0 bytes gives null and 1024 bytes gives
                    // the path.
                    if (saveFile.length() > 0) {
                        retS = saveFile.getPath();
                    }
                    getMethod.releaseConnection();
                    Logger.d("get result: %s", retS);
                    if (retS != null) {
                        ret.put("result", retS);
                    }
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                // Runs after the try/catch, so the caller is woken on both success and failure.
                synchronized (ret) {
                    ret.notifyAll();
                }
            }
        };

        // The caller holds the lock while it starts the thread and only releases it inside wait.
        // The worker's final synchronized block therefore can't run notifyAll before the caller is
        // waiting.
        synchronized (ret) {
            (new Thread(run)).start();
            try {
                ret.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return (String) ret.get("result");
    }

    /**
     * The declared exceptions are never thrown, because the worker catches everything. Failures
     * come back as null.
     */
    public static String sendGet(String url) throws HttpException, IOException {
        final Map ret = new HashMap();
        Runnable run = new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new HttpClient();
                    httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
                    GetMethod getMethod = new GetMethod(url);
                    HttpMethodParams param = getMethod.getParams();
                    param.setParameter("http.socket.timeout", Integer.valueOf(60000));
                    getMethod.addRequestHeader("Content-Type", "application/json");
                    Logger.d("send get url: %s", url);
                    httpClient.executeMethod(getMethod);
                    // Reads the whole body into memory. An empty body comes back as "" rather than
                    // null.
                    String retS = getMethod.getResponseBodyAsString();
                    getMethod.releaseConnection();
                    Logger.d("get result: %s", retS);
                    ret.put("result", retS);
                } catch (Exception e) {
                    Logger.e(e, "");
                }
                synchronized (ret) {
                    ret.notifyAll();
                }
            }
        };

        synchronized (ret) {
            (new Thread(run)).start();
            try {
                ret.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return (String) ret.get("result");
    }

    /**
     * Runs sendPostP on a worker thread with the same wait/notify handoff as getFile.
     */
    public static String sendPost(String url, Map<String, String> headers, String postData) {
        final Map ret = new HashMap();
        Runnable run = new Runnable() {
            public void run() {
                try {
                    String e = RPCForBlockChainBrowser.sendPostP(url, headers, postData);
                    ret.put("result", e);
                } catch (Exception ex) {
                    Logger.e(ex, ex.getMessage());
                }
                synchronized (ret) {
                    ret.notifyAll();
                }
            }
        };

        synchronized (ret) {
            (new Thread(run)).start();
            try {
                ret.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return (String) ret.get("result");
    }

    /**
     * headers must not be null, since its keys are walked to add each one as a request header. The
     * body is sent as given, and the Content-Type comes only from headers.
     */
    private static String sendPostP(String url, Map<String, String> headers, String postData) throws IOException {
        HttpClient httpClient = new HttpClient();
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
        PostMethod postMethod = new PostMethod(url);
        postMethod.setRequestBody(postData);
        HttpMethodParams param = postMethod.getParams();
        param.setParameter("http.socket.timeout", Integer.valueOf(60000));
        Set ikeys = headers.keySet();
        Iterator keyIterator = ikeys.iterator();

        while (keyIterator.hasNext()) {
            String k = (String) keyIterator.next();
            postMethod.addRequestHeader(k, (String) headers.get(k));
        }
        Logger.d("send post url: %s", url);
        httpClient.executeMethod(postMethod);
        InputStream in = postMethod.getResponseBodyAsStream();
        // Decodes the response with the platform's default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer stringBuffer = new StringBuffer();

        String str;
        // readLine drops line endings, so a body of "a", a newline, and "b" comes back as "ab".
        while ((str = reader.readLine()) != null) {
            stringBuffer.append(str);
        }
        postMethod.releaseConnection();
        Logger.d("get result: %s", new Object[]{stringBuffer.toString()});
        return stringBuffer.toString();
    }

    /**
     * Runs uploadFileF on a worker thread. A failed upload returns null.
     */
    public static String uploadFile(String url, File file) {
        final Map ret = new HashMap();
        Runnable run = new Runnable() {
            public void run() {
                try {
                    String e = RPCForBlockChainBrowser.uploadFileF(url, file);
                    ret.put("result", e);
                } catch (Exception ex) {
                    Logger.e(ex, "");
                }
                synchronized (ret) {
                    ret.notifyAll();
                }
            }
        };

        synchronized (ret) {
            (new Thread(run)).start();
            try {
                ret.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return (String) ret.get("result");
    }

    private static String uploadFileF(String url, File file) throws Exception {
        HttpClient httpClient = new HttpClient();
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
        // Sets a socket timeout of 1000000 ms, about 16.7 minutes, for uploads, instead of the
        // 60000 ms used for other requests.
        int timeout = 1000000;
        httpClient.setTimeout(timeout);
        MultipartPostMethod mPost = new MultipartPostMethod(url);
        // The multipart part takes the file's own name as its field name.
        mPost.addParameter(file.getName(), file);
        // The status is only logged. The response body is returned whatever the status.
        int status = httpClient.executeMethod(mPost);
        String response = mPost.getResponseBodyAsString();
        Logger.d("status:%d,uploadFile return:%s", status, response);
        mPost.releaseConnection();
        return response;
    }

    /**
     * Works like sendPost, but its helper returns the body as one string with the line endings
     * kept.
     */
    public static String sendPostCmdToDownFile(String url, Map<String, String> headers, String postData) {
        final Map ret = new HashMap();
        Runnable run = new Runnable() {
            public void run() {
                try {
                    String e = RPCForBlockChainBrowser.sendPostCmdToDownFileF(url, headers, postData);
                    ret.put("result", e);
                } catch (Exception ex) {
                    Logger.e(ex, "");
                }
                synchronized (ret) {
                    ret.notifyAll();
                }
            }
        };

        synchronized (ret) {
            (new Thread(run)).start();
            try {
                ret.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return (String) ret.get("result");
    }

    /**
     * Follows the same request setup as sendPostP. headers must not be null.
     */
    private static String sendPostCmdToDownFileF(String url, Map<String, String> headers, String body) throws IOException {
        HttpClient httpClient = new HttpClient();
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
        PostMethod postMethod = new PostMethod(url);
        postMethod.setRequestBody(body);
        HttpMethodParams param = postMethod.getParams();
        param.setParameter("http.socket.timeout", Integer.valueOf(60000));
        Set ikeys = headers.keySet();
        Iterator keyIterator = ikeys.iterator();

        while (keyIterator.hasNext()) {
            String k = (String) keyIterator.next();
            postMethod.addRequestHeader(k, (String) headers.get(k));
        }
        Logger.d("send post url: %s", url);
        httpClient.executeMethod(postMethod);
        // Unlike sendPostP, reads the body in one call, so line breaks stay in the returned text.
        String retS = postMethod.getResponseBodyAsString();
        postMethod.releaseConnection();
        Logger.d("get result: %s", retS);
        return retS;
    }

    public List<Node> getNodeList() {
        return null;
    }
}
