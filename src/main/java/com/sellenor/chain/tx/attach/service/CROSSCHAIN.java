/*
 * Carries a cross-chain service whose detail is raw JSON, and turns it into a CrossChainShell
 * whose detail is a typed object. The summary map is taken from that shell, so each call builds a
 * new shell and parses the JSON again.
 */
package com.sellenor.chain.tx.attach.service;

import com.google.gson.JsonObject;
import com.sellenor.chain.tx.attach.service.crossChain.TokenCrossChainRequest;
import com.sellenor.chain.tx.attach.service.crossChain.TokenCrossChainResult;
import com.sellenor.chain.tx.bean.GTransaction;

import java.util.Map;

public class CROSSCHAIN extends Service {
	private int service;				//服务标识
	private int crossType;				//跨链类型标识
	private JsonObject detail;			//跨链详情
	private String version;				//版本信息
		
	
	public int getService() {
		return service;
	}
	public void setService(int service) {
		this.service = service;
	}
	public int getCrossType() {
		return crossType;
	}
	public void setCrossType(int crossType) {
		this.crossType = crossType;
	}
	public JsonObject getDetail() {
		return detail;
	}
	public void setDetail(JsonObject detail) {
		this.detail = detail;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public CrossChainShell  getCrossChainShell(){
		CrossChainShell crossChainShell=new CrossChainShell();		
		crossChainShell.setService(service);
		crossChainShell.setCrossType(crossType);
		// This replaces the shell's default of 1.0 even when this version is null.
		crossChainShell.setVersion(version);
		// Service 0 marks a request, matching CrossChainShell.setServiceAsRquest. Every other
		// value, not just 1, parses the detail as a result.
		if(service==0)
			crossChainShell.setDetail(GTransaction.gson.fromJson(detail, TokenCrossChainRequest.class));
		else
			crossChainShell.setDetail(GTransaction.gson.fromJson(detail, TokenCrossChainResult.class));
		return crossChainShell;
	}
	
	@Override
	public Map<String, String> getServiceKeyInfoMap() {		
		return getCrossChainShell().getServiceKeyInfoMap();
	}
	
}
