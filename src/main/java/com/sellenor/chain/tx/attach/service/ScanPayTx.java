/*
 * Scanned-payment data, turned into a label-to-text map by getServiceKeyInfoMap for display.
 */
package com.sellenor.chain.tx.attach.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Attached service of a scanned payment: the order paid and who receives it.
 */
public class ScanPayTx extends Service {
	private int version;
	private String orderId;
	private String payee;
	private double amount;

	@Override
	public Map<String, String> getServiceKeyInfoMap() {
		Map<String, String> map = new HashMap<>();
		map.put("Order", orderId);
		map.put("Payee", payee);
		// An amount of 2.5 shows as "2.5"; a null orderId or payee stays a null value in the map.
		map.put("Amount", "" + amount);
		return map;
	}
}
