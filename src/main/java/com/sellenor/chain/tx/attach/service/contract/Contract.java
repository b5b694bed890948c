/*
 * Holds a contract service attached to a transaction, and turns four of its fields into a string
 * map of labels for display.
 */
package com.sellenor.chain.tx.attach.service.contract;

import com.sellenor.chain.tx.attach.service.Service;

import java.util.HashMap;
import java.util.Map;

public class Contract extends Service {
	private int contractType;
	private String pubKey;
	private String sourceType;
	private String code;
	private String addressSign;


	public int getContractType() {
		return contractType;
	}

	public void setContractType(int contractType) {
		this.contractType = contractType;
	}

	public String getPubKey() {
		return pubKey;
	}

	public void setPubKey(String pubKey) {
		this.pubKey = pubKey;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAddressSign() {
		return addressSign;
	}

	public void setAddressSign(String addressSign) {
		this.addressSign = addressSign;
	}

	@Override
	public Map<String, String> getServiceKeyInfoMap() {
		// Each call builds a new map. addressSign is left out. contractType becomes its decimal
		// text, so 3 gives "3". Null fields are stored as null values, which HashMap accepts.
		Map<String, String> map = new HashMap<>();
		map.put("Contract Type", contractType + "");
		map.put("SourceType", sourceType);
		map.put("pubKey", pubKey);
		map.put("code", code);
		return map;
	}
}
