/*
 * Contract-call result data, shown as a label-to-text map; status is an int, so 0 shows as "0".
 */
package com.sellenor.chain.tx.attach.service.contract;

import com.sellenor.chain.tx.attach.service.Service;

import java.util.HashMap;
import java.util.Map;

/**
 * Attached result of a contract call: its status and return value.
 */
public class ContractResult extends Service {
	private int status;
	private String returnValue;

	@Override
	public Map<String, String> getServiceKeyInfoMap() {
		Map<String, String> map = new HashMap<>();
		map.put("Status", "" + status);
		// A null returnValue is stored as a null value.
		map.put("Return", returnValue);
		return map;
	}
}
