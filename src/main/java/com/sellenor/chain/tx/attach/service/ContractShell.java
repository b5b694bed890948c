package com.sellenor.chain.tx.attach.service;

import com.sellenor.chain.tx.attach.service.contract.Contract;
import com.sellenor.chain.tx.attach.service.contract.Request;

import java.util.HashMap;
import java.util.Map;

public class ContractShell extends Service {
	private Contract contract;
	private Request request;
	private int version;

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public Map<String, String> getServiceKeyInfoMap() {
		// Returns the contract map extended by the request map, with request values winning on
		// shared keys. Either map alone is returned if the other part is null, and an empty map if
		// both parts are unset, so callers can add it to theirs.
		Map<String, String> info = null;
		if (contract != null) {
			info = contract.getServiceKeyInfoMap();
		}

		Map<String, String> info2 = null;
		if (request != null) {
			info2 = request.getServiceKeyInfoMap();
		}
		if (info != null && info2 != null) {
			info.putAll(info2);
			return info;
		}
		if (info != null){
			return info;
		}
		if (info2 != null){
			return info2;
		}
		return new HashMap<>();
	}

}
