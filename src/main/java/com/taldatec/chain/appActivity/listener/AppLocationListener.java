/*
 * Extends LocationListener so that an implementation can also be handed a JsCallJavaObject.
 */
package com.taldatec.chain.appActivity.listener;

import android.location.LocationListener;

import com.taldatec.chain.forjs.JsCallJavaObject;

public interface AppLocationListener extends LocationListener {
    void setJsCallJavaObject(JsCallJavaObject jsCallJavaObject);
}
