/*
 * Cross-chain service with a typed detail. The cross type is stored as a CrossType ordinal, and
 * service code 0 or 1 marks a request or a result.
 */
package com.sellenor.chain.tx.attach.service;

import com.sellenor.chain.tx.attach.service.crossChain.AbstractDetail;
import com.sellenor.chain.tx.attach.service.crossChain.CrossType;

import java.util.HashMap;
import java.util.Map;

public class CrossChainShell extends Service {
	private int service;				//服务标识
	private int crossType;				//跨链类型标识
	private AbstractDetail detail;			//跨链详情
	/**
	 * Stays 1.0 unless a setter replaces it.
	 */
	private String version ="1.0";				//版本信息
	
	public CrossChainShell(){
			
	}
	public void setServiceAsRquest(){
		service=0;
	}
	public void setServiceAsResult(){
		service=1;
	}
	
	public int getService() {
		return service;
	}
	public void setService(int service) {
		this.service = service;
	}
	public int getCrossType() {
		return crossType;
	}
	/**
	 * This is an index lookup: crossType must lie between 0 and values().length − 1, or it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public CrossType getCrossTypeEnum() {
		return CrossType.values()[crossType];
	}
	public void setCrossType(int crossType) {
		this.crossType = crossType;
	}
	public void setCrossType(CrossType crossType) {
		this.crossType = crossType.ordinal();
	}
	public AbstractDetail getDetail() {
		return detail;
	}
	public void setDetail(AbstractDetail detail) {
		this.detail = detail;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public Map<String, String> getServiceKeyInfoMap() {
		// The map holds service as decimal text, for example "1", the cross type's enum name and
		// the version; the detail is left out.
		Map<String, String> map=new HashMap<String, String>();
		map.put("Service", ""+service);
		map.put("CrossType", CrossType.values()[crossType].name());
		map.put("Version", version);
	    return map;
	}
	
	
}
