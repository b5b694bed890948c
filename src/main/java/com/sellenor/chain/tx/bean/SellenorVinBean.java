/*
 * Extends VoutBean, so an input carries the spent output's address and amount and can be handled
 * like an output. It also holds the reference to that output.
 */
package com.sellenor.chain.tx.bean;

import java.util.Map;

/**
 * An input: the output it spends (source txid, index and outtype) with that output's address and
 * amount.
 */
public class SellenorVinBean extends VoutBean {
	private String vinTxID;
	private int index;
	/**
	 * Compared with SellenorTransaction.typetoken (0) or typegas (1) to choose the spent output
	 * list.
	 */
	private int outtype;
	private Map<String, Object> scriptpubkey;

	public String getVinTxID() {
		return vinTxID;
	}

	public void setVinTxID(String vinTxID) {
		this.vinTxID = vinTxID;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getOuttype() {
		return outtype;
	}

	public void setOuttype(int outtype) {
		this.outtype = outtype;
	}

	public Map<String, Object> getScriptpubkey() {
		return scriptpubkey;
	}

	public void setScriptpubkey(Map<String, Object> scriptpubkey) {
		this.scriptpubkey = scriptpubkey;
	}
}
