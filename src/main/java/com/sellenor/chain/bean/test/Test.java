/*
 * Command-line harness for a chain node. main builds a notice listener and subscribes two
 * MessageToDo printers (hashtx and noticeui) and one UiNoticeToDo for new-block UI notices of a
 * fixed contract address. It then runs the listener on its own thread and waits for it to end.
 * Separately, an instance serves the RPC server interface through a JSON-RPC HTTP client with
 * Basic authorization, trying each call twice and returning the reply as a string.
 */
package com.sellenor.chain.bean.test;

import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.sellenor.chain.notice.NoticeBasicType;
import com.sellenor.chain.notice.SubTypeOfNoticeUI;
import com.sellenor.chain.notice.SellenorChainNodeNoticeRunnable;
import com.sellenor.chain.rpc.basic.RPCServerInterface;
import com.sellenor.chain.tx.bean.GBlock;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Test implements RPCServerInterface {


    private JsonRpcHttpClient client;

    public static void main(String[] args) throws MalformedURLException {
        // Arguments: the node's notice ip and port; the node named here by default.
        SellenorChainNodeNoticeRunnable sellenorChainNoticeRunnable = new SellenorChainNodeNoticeRunnable(
                args.length > 0 ? args[0] : "192.168.30.188", args.length > 1 ? Integer.parseInt(args[1]) : 28332);
        // Each printer is subscribed under its own type, so the key used for subscription and the
        // type it prints always match.
        MessageToDo mtd = new MessageToDo(NoticeBasicType.hashtx);
        sellenorChainNoticeRunnable.subscribeBasicNotice(mtd.getNoticeBasicType(), mtd);
        MessageToDo mtd1 = new MessageToDo(NoticeBasicType.noticeui);
        sellenorChainNoticeRunnable.subscribeBasicNotice(mtd1.getNoticeBasicType(), mtd1);
        sellenorChainNoticeRunnable.subscribeNoticeUIMsg(new UiNoticeToDo("3EM4TsjcoUKTWkJREetycazP767DpXujqfnaXydSAq16Qdne2LBPDSEC6YY2Gj", SubTypeOfNoticeUI.NEWBLOCK));
        Thread thread = new Thread(sellenorChainNoticeRunnable);
        thread.start();
        try {
            // Joining keeps main, and so the process, alive for as long as the listener's run
            // method lasts.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public Test() throws MalformedURLException {
        Map<String, String> headers = new HashMap<String, String>();
        // The constant is sent as given after "Basic ", so it must already be the Base64 form of
        // user:password.
        String auth = "BASE64_RPC_CREDENTIALS";
        headers.put("Authorization", "Basic " + auth);
        client = new JsonRpcHttpClient(new URL("http://192.168.30.188:9332"), headers);
    }

    /**
     * String replies are returned unchanged, and any other reply shape is turned back into JSON
     * through GBlock's Gson. If a throwable occurs, the identical call is made once more with the
     * same client. Null means both attempts failed.
     */
    public String sendCmd(String cmd, Object[] params) {

            try {
                Object object = client.invoke(cmd, params, Object.class);
                if (object instanceof String) {
                    return (String) object;

                } else {
                    return GBlock.gson.toJson(object);

                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();

            }
            try {
                Object object = client.invoke(cmd, params, Object.class);
                if (object instanceof String) {
                    return (String) object;

                } else {
                    return GBlock.gson.toJson(object);

                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        return null;

    }



    @Override
    public String getTransactionByID(String txid) {
        // getrawtransaction is sent with the transaction id as its only parameter.
        Object params[] = {txid};
        return sendCmd("getrawtransaction", params);
    }

    @Override
    public String decoderawtransaction(String tx) {
        Object params[] = {tx};
        return sendCmd("decoderawtransaction", params);
    }


}
