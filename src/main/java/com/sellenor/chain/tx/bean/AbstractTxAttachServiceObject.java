/*
 * Renders any subclass instance as JSON using a new Gson each time.
 */
package com.sellenor.chain.tx.bean;

import com.google.gson.Gson;

public abstract class AbstractTxAttachServiceObject {
    public String toString() {
        return new Gson().toJson(this);
    }
}
