/*
 * Sends JSON-RPC calls through a client given at construction rather than RPCUtil's shared static
 * one, so separate instances can each talk to their own node. Both send methods make at most two
 * attempts, the second after any failure of the first. Each returns the result as text: a String
 * result unchanged, any other value as Gson JSON, or null when both attempts fail.
 */
package com.sellenor.chain.rpc.basic;

import com.google.gson.Gson;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcConnecter {

    private static Logger logger = LoggerFactory.getLogger(RpcConnecter.class);

    private static Gson gson = new Gson();

    /**
     * Set once in the constructor; a null client makes every send fail and return null.
     */
    private JsonRpcHttpClient client;

    public RpcConnecter(JsonRpcHttpClient client) {
        this.client = client;
    }

    /**
     * Takes the method name and parameters from the request object, and a failure of the first
     * attempt is logged without its cause.
     */
    public String sendAbstractRequest(AbstractRequest abstractRequest){
        String result = null;
        Object object = null;
        try {
            object =  client.invoke(abstractRequest.getMethod(), abstractRequest.getParams(), Object.class);
            if(object instanceof String){
                result = (String) object;
            }else {
                logger.info(gson.toJson(object));
                result = gson.toJson(object);
            }
            return result;

        } catch(Throwable t) {
            logger.error("首次发送失败，将次重发！");
        }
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
     * Only the command name is read from cmdBasic, and params go as a positional String array; the
     * returned text can be handed to cmdBasic.toObject to get the command's result class.
     */
    public String sendCmd(CMDBasic cmdBasic, String... params){
        String result = null;
        Object object = null;
        try {
            object =  client.invoke(cmdBasic.getCmd(), params, Object.class);
            if(object instanceof String){
                result = (String) object;
            }else {
                logger.info(gson.toJson(object));
                result = gson.toJson(object);
            }
            return result;
        } catch(Throwable t) {
            logger.error("首次发送失败，将次重发！");
        }
        try {
            object =  client.invoke(cmdBasic.getCmd(),params, Object.class);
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


}
