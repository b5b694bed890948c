/*
 * The Gson-mapped transaction input. It refers to an earlier output by txid and vout index, with
 * outtype choosing main or gas outputs, and carries address and amount when the JSON supplies
 * them. getSellenorVinBean converts it to a SellenorVinBean, fetching the referenced transaction
 * over RPC when no amount was given.
 */
package com.sellenor.chain.tx.bean;

public class GVinObject {
	private String address;
	private int outtype;
	private GVinScriptSig scriptSig;
	private long sequence;
	private String txid;
	private int vout;
	/**
	 * -1 marks an amount that was not supplied. Gson keeps this default when the key is absent,
	 * because the field initialiser runs.
	 */
	private double amount = -1;

	public void setOuttype(int outtype) {
		this.outtype = outtype;
	}

	public int getOuttype() {
		return outtype;
	}

	public void setScriptSig(GVinScriptSig scriptSig) {
		this.scriptSig = scriptSig;
	}

	public GVinScriptSig getScriptSig() {
		return scriptSig;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public long getSequence() {
		return sequence;
	}

	public void setTxid(String txid) {
		this.txid = txid;
	}

	public String getTxid() {
		return txid;
	}

	public void setVout(int vout) {
		this.vout = vout;
	}

	public int getVout() {
		return vout;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public SellenorVinBean getSellenorVinBean(String chainName) {
		SellenorVinBean vinBean = new SellenorVinBean();
		vinBean.setVinTxID(txid);
		vinBean.setIndex(vout);
		vinBean.setOuttype(this.outtype);
		// Any amount above -0.5 counts as known, so only the -1 default sends the lookup to RPC,
		// and an amount of 0 is used directly.
		if (this.amount > -0.5) {
			vinBean.setAddress(this.address);
			vinBean.setAmount(this.amount);
			return vinBean;
		}

		// amount unknown: look up the spent output in its source transaction
		String str = GetTxStringFromRpc.getTxStringFromRpc(txid);
		if (str == null) {
			return null;
		}
		GTransaction transaction = GTransaction.gson.fromJson(str, GTransaction.class);
		// If the fetched transaction has no output with this type and index, output is null and
		// the next line throws.
		GVoutOject output = transaction.getGVoutOject(this.outtype, this.vout);
		vinBean.setScriptpubkey(output.getScriptPubKey());
		vinBean.setAmount(output.getValue());
		vinBean.setAddress(output.getVoutBean(chainName).getAddress());
		// The resolved address is kept on this input, but the amount is not, so a later call
		// repeats the RPC lookup.
		this.address = vinBean.getAddress();
		return vinBean;
	}
}
