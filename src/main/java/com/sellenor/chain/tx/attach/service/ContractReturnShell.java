/*
 * Pairs a contract call with its result; the summary map is the result's map with the call's
 * entries added on top.
 */
package com.sellenor.chain.tx.attach.service;

import com.sellenor.chain.tx.attach.service.contract.ContractResult;

import java.util.Map;

public class ContractReturnShell extends Service {
	private ContractShell call;
	private ContractResult result;
	
	public ContractShell getCall() {
		return call;
	}
	public void setCall(ContractShell call) {
		this.call = call;
	}
	public ContractResult getResult() {
		return result;
	}
	public void setResult(ContractResult result) {
		this.result = result;
	}
	@Override
	public Map<String, String> getServiceKeyInfoMap() {
		// Both result and call must be set before this runs, and call's values win on shared keys.
		Map<String,String> keyInfoMap = result.getServiceKeyInfoMap();
		keyInfoMap.putAll(call.getServiceKeyInfoMap());
		return keyInfoMap;
	}

}
