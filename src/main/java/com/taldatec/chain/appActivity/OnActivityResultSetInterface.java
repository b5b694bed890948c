/*
 * Callback that receives one result, a map, from a scan, photo or image pick.
 */
package com.taldatec.chain.appActivity;

public interface OnActivityResultSetInterface {
    public void setResult(Object result);
}
