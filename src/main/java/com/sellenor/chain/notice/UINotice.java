/*
 * Holds one noticeui message, filled by Gson from the JSON payload that
 * SellenorChainNodeNoticeRunnable receives. Its sub type name and contract address decide which
 * subscribers get it; the body and the address lists are passed on to the callbacks unchanged.
 */
package com.sellenor.chain.notice;

import com.google.gson.JsonObject;
import com.sellenor.chain.tx.bean.GTransaction;

import java.util.List;

/**
 * contract notice for UI client.
 *
 */
public class UINotice {
	
	private String messageType;
	/**
	 * Kept as a Gson JsonObject, so its structure is left to each callback.
	 */
	private JsonObject body;// JsonObject
	private String contractAddr;
	private List<String> fromAddr;
	private List<String> toAddr;
	
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public JsonObject getBody() {
		return body;
	}
	public void setBody(JsonObject body) {
		this.body = body;
	}
	public String getContractAddr() {
		return contractAddr;
	}
	public void setContractAddr(String contractAddr) {
		this.contractAddr = contractAddr;
	}
	public List<String> getFromAddr() {
		return fromAddr;
	}
	public void setFromAddr(List<String> fromAddr) {
		this.fromAddr = fromAddr;
	}
	public List<String> getToAddr() {
		return toAddr;
	}
	public void setToAddr(List<String> toAddr) {
		this.toAddr = toAddr;
	}
	
	/**
	 * Needs fromAddr to be set; matching uses String.equals.
	 */
	public boolean txIsFrom(String uuid){
		return this.fromAddr.contains(uuid);
	}
	
	public boolean txIsTo(String uuid){
		return this.toAddr.contains(uuid);
	}
	
	/**
	 * Serializes back to JSON with the shared Gson instance of GTransaction.
	 */
	@Override
	public String toString() {
		return GTransaction.gson.toJson(this);
	}
}
