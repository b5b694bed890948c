/*
 * Pairs a node command name with the class its reply should become. toObject turns reply text into
 * that class: null stays null, a String class gets the text unchanged, and any other class is
 * parsed as JSON by GBlock's Gson.
 */
package com.sellenor.chain.rpc.basic;

import com.sellenor.chain.tx.bean.GBlock;

public abstract class CMDBasic {
    private String cmd;
    private Class resultClass;

    public CMDBasic(String cmd,Class resultClass){
        this.cmd=cmd;
        this.resultClass=resultClass;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
    public Class getResultClass() {
        return resultClass;
    }

    public void setResultClass(Class resultClass) {
        this.resultClass = resultClass;
    }

    public Object toObject(String result){
        if(result == null){
            return null;
        }
        if(resultClass.equals(String.class)){
            return result;
        }
        return GBlock.gson.fromJson(result, resultClass);
    }
}
