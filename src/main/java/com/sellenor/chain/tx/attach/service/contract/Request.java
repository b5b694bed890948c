/*
 * Holds a contract call, with the target contract address, the function name, the parameters and
 * feeBackAddr. Three of these are shown as labelled strings.
 */
package com.sellenor.chain.tx.attach.service.contract;

import com.sellenor.chain.tx.attach.service.Service;

import java.util.HashMap;
import java.util.Map;

public class Request extends Service {
	private String function;
	private Object params;
	private String feeBackAddr;
	private String contractAddress;

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}

	public String getFeeBackAddr() {
		return feeBackAddr;
	}

	public void setFeeBackAddr(String feeBackAddr) {
		this.feeBackAddr = feeBackAddr;
	}

	public String getContractAddress() {
		return contractAddress;
	}

	public void setContractAddress(String contractAddress) {
		this.contractAddress = contractAddress;
	}

	@Override
	public Map<String, String> getServiceKeyInfoMap() {
		// params is an untyped Object and is not put in the map. Only the three string fields are,
		// each under a fixed label, and nulls are kept as null values.
		Map<String, String> map = new HashMap<>();
		map.put("Call Contract", contractAddress);
		map.put("Function", function);
		map.put("Fee BackAddr", feeBackAddr);
		return map;
	}
}
