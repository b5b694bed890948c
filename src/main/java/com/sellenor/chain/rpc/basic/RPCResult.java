/*
 * Holds a JSON-RPC reply's error, id and result. It converts the result by writing it back to JSON
 * with GBlock's Gson and reading it again as the requested class or TypeToken type. That round
 * trip lets a result held as generic maps or lists come back as a typed object.
 */
package com.sellenor.chain.rpc.basic;

import com.google.gson.reflect.TypeToken;
import com.sellenor.chain.tx.bean.GBlock;

import java.util.List;

public class RPCResult  extends AbstractRPCResult{
    public Object error;
    public String id;
    public Object result;

    public void setError(Object error) {
        this.error = error;
    }

    public Object getError() {
        return error;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    @Override
    public String toString(){
        return GBlock.gson.toJson(this);
    }

    @Override
    public <T> T getClassObjectFromResult( Class<T> clazz) {
        String info = GBlock.gson.toJson(result);
        return GBlock.gson.fromJson(info, clazz);
    }

    public List<Object> getClassObjectFromResultList(TypeToken typeToken){
        String info = GBlock.gson.toJson(result);
        return GBlock.gson.fromJson(info, typeToken.getType());
    }

}
