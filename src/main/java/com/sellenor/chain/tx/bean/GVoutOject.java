/*
 * Bound form of one decoded output; getVoutBean reduces it to an amount and the receiving address.
 */
package com.sellenor.chain.tx.bean;

import java.util.List;
import java.util.Map;

/**
 * Gson binding of one decoded output: {"value":..,"n":..,"scriptPubKey":{"asm","hex","type",
 * "addresses":[..]}}. The receiving address is the first of scriptPubKey.addresses.
 */
public class GVoutOject {
	private double value;
	private int n;
	private Map<String, Object> scriptPubKey;

	public double getValue() {
		return value;
	}

	public int getN() {
		return n;
	}

	public Map<String, Object> getScriptPubKey() {
		return scriptPubKey;
	}

	public VoutBean getVoutBean(String chainName) {
		VoutBean voutBean = new VoutBean();
		voutBean.setAmount(value);
		// The address stays null when scriptPubKey or its addresses entry is missing, when
		// addresses is not a list, or when the list is empty.
		Object addresses = scriptPubKey == null ? null : scriptPubKey.get("addresses");
		if (addresses instanceof List && !((List<?>) addresses).isEmpty()) {
			// String.valueOf also turns a non-string entry into text.
			voutBean.setAddress(String.valueOf(((List<?>) addresses).get(0)));
		}
		return voutBean;
	}
}
