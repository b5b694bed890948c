/*
 * Token publication data, shown as a label-to-text map by getServiceKeyInfoMap.
 */
package com.sellenor.chain.tx.attach.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Attached service that publishes a new token: its name, total amount and issuer.
 */
public class PubToken extends Service {
	private int version;
	private String tokenName;
	private double amount;
	private String issuer;

	@Override
	public Map<String, String> getServiceKeyInfoMap() {
		Map<String, String> map = new HashMap<>();
		map.put("Publish Token", tokenName);
		// Concatenation gives Java's double text, so an amount of 100 shows as "100.0". version is
		// left out of the map.
		map.put("Amount", "" + amount);
		map.put("Issuer", issuer);
		return map;
	}
}
