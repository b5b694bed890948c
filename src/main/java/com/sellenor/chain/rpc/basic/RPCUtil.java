/*
 * Holds one JSON-RPC HTTP client in a static field and sends node commands through it, so initRPC
 * must run before any send. Each send returns the node's result as text: a String result as is,
 * anything else re-serialized to JSON by Gson, or null once the attempts are used up. The helper
 * methods below build positional parameter arrays for particular commands and pass them to
 * sendCmd. Request objects such as unspent-output listings go through sendAbstractRequest instead.
 * The amount overloads turn numbers into the text that sendCmd sends.
 */
package com.sellenor.chain.rpc.basic;

import com.google.gson.Gson;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RPCUtil {

    /**
     * Shared by every static send, null until initRPC runs, and replaced each time initRPC runs
     * again.
     */
    private static JsonRpcHttpClient client;
    private static Logger logger = LoggerFactory.getLogger(RPCUtil.class);
    private static Gson gson = new Gson();
    //初始化
    public static JsonRpcHttpClient createClient(String ip,String port,String username,String password){
        //1.封装url地址
        String service = "http://"+ip+":"+port+"/";
        //2.构造成basic auth的服务
        String encoding = "Basic " + new String(Base64.encodeBase64((username + ":" + password).getBytes()), StandardCharsets.US_ASCII);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", encoding);

        try {
            // Malformed ip or port text logs the error and yields null; initRPC then stores that
            // null, so every later send fails inside its try block and returns null.
            return new JsonRpcHttpClient(new URL(service), headers);
        } catch (MalformedURLException e) {
            logger.error("",e);
        }
        return null;
    }

    /**
     * Affects every later static send in the process, because all of them read the one shared
     * client.
     */
    public static void initRPC(String ip,String port,String username,String password){
        client=createClient( ip, port, username, password);
    }

    /**
     * Makes a second attempt after any failure of the first, including an error reported by the
     * node, so the same request can reach the node twice; the first failure's cause is not logged.
     */
    public static String sendAbstractRequest(AbstractRequest abstractRequest){
        String result = null;
        Object object = null;
        try {
            object =  client.invoke(abstractRequest.getMethod(), abstractRequest.getParams(), Object.class);
            // A String result passes through unchanged; maps, lists, numbers and other values are
            // turned back into JSON text and logged at info level.
            if(object instanceof String){
                result = (String) object;
            }else {
                logger.info(gson.toJson(object));
                // A JSON null result arrives as a Java null, and Gson writes it as the text
                // "null", so callers get that text rather than null.
                result = gson.toJson(object);
            }
          return result;

        } catch(Throwable t) {
            logger.error("首次发送失败，将次重发！");
        }
        // The second and last attempt is identical to the first; if it fails, its message is
        // logged and null is returned.
        try {
            object =  client.invoke(abstractRequest.getMethod(), abstractRequest.getParams(), Object.class);
            if(object instanceof String){
                result = (String) object;
            }else {
                logger.info(gson.toJson(object));
                result = gson.toJson(object);
            }
            return result;

        }catch (Throwable t){
            logger.error("二次发送依旧失败！"+t.getMessage());
        }
        return null;
    }

    /**
     * Takes the method name and positional params directly. The call is tried again only when the
     * first attempt could not connect, so a command the node may already have run, such as a
     * payment, is never sent twice. The first failure's stack trace goes to stderr.
     */
    public static String sendCmd(String method,Object[] params){
        String result = null;
        Object object = null;
        try {
            object =  client.invoke(method,params, Object.class);
            if(object instanceof String){
                result = (String) object;
            }else {
                logger.info(gson.toJson(object));
                result = gson.toJson(object);
            }
            return result;
        } catch(Throwable t) {
            logger.error("首次发送失败，将次重发！");
            t.printStackTrace();
            if (!(t instanceof ConnectException)) {
                return null;
            }
        }
        // Reached only after a ConnectException, and the reply is converted the same way as in the
        // first attempt.
        try {
            object =  client.invoke(method,params, Object.class);
            if(object instanceof String){
                result = (String) object;
            }else {
                logger.info(gson.toJson(object));
                result = gson.toJson(object);
            }
            return result;
        }catch (Throwable t){
            logger.error("二次发送依旧失败！"+t.getMessage());
        }
        return null;
    }

    public static String getContractState(String contractaddress,String senderaddress){
        String[] params = new String[2];
        params[0]=contractaddress;
        // The contract address is sent as given, but the sender goes in as JSON array text, so
        // sender "abc" becomes the parameter ["abc"].
        params[1]="[\""+senderaddress+"\"]";

        return sendCmd("getcontractstorage",params);
    }

    /**
     * Each of these three wrappers sends its single text argument as the only positional parameter
     * of the named node command.
     */
    public static String getContractallReturntx(String txid){
        String[] params = {txid};
        return sendCmd("getreturntxbycalledtx",params);
    }

    public static String getrawTransaction(String txid){
        String[] params = {txid};
        return sendCmd("getrawtransaction",params);
    }
    public static String decoderawTransaction(String hex){
        String[] params = {hex};
        return sendCmd("decoderawtransaction",params);
    }

    /**
     * Formats to exactly eight decimals with a point, whatever the default locale: 1.5 gives
     * "1.50000000" and 0.25 gives "0.25000000". When addressDst is "GAS" in any case, the amount
     * is rounded to a whole number instead, so 2.6 gives "3".
     */
    public static String sendtoAddress(String accountorAddressSrc, String addressDst, Double balance){
        DecimalFormat decimalFormat=new DecimalFormat("0.00000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String s=decimalFormat.format(balance);

        return sendtoAddress(accountorAddressSrc, addressDst, "GAS".equals(addressDst.toUpperCase())?""+(int)Math.round(balance):s);
    }

    /**
     * Sends the whole number's decimal digits, so 25 becomes "25", with no eight-decimal
     * formatting and no GAS rounding.
     */
    public static String sendtoAddress(String accountorAddressSrc, String addressDst, long balance){

        return sendtoAddress(accountorAddressSrc, addressDst, ""+balance);
    }

    private static String sendtoAddress(String accountorAddressSrc, String addressDst, String balance){
        // The destination is upper-cased before sending, so "gas" and "GAS" reach the node alike,
        // while the source is sent as given.
        String[] params = {accountorAddressSrc,addressDst.toUpperCase(),balance};

        return sendCmd("sendtoaddress",params);
    }

    public static String sendtoAddress(String accountorAddressSrc, String addressDst,String balance, String txComment){

        // These three fixed values fill the fourth to sixth positions so that txComment is sent
        // seventh.
        String evn="";
        boolean premitFree=false;
        String minconfirm="";

        return sendCmd("sendtoaddress", new Object[]{accountorAddressSrc,addressDst.toUpperCase(),balance,evn,minconfirm,premitFree,txComment});
    }

    public static String sendtoAddress(String accountorAddressSrc, String addressDst,Double balance, String txComment){
        // Produces the same amount text as the three-argument Double overload: eight decimals, or
        // a rounded whole number for GAS, so 0.1 with "gas" gives "0".
        DecimalFormat decimalFormat=new DecimalFormat("0.00000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String s=decimalFormat.format(balance);

        return sendtoAddress(accountorAddressSrc, addressDst, ("GAS".equals(addressDst.toUpperCase()))?(""+(int)Math.round(balance)):s, txComment);
    }
}
