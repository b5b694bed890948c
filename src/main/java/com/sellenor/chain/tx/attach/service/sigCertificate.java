/*
 * Package-private holder for one certificate entry in RealnameTx's list, with plain getters and
 * setters and no checks on the two int codes or the data string.
 */
package com.sellenor.chain.tx.attach.service;

class sigCertificate {
	/**
	 * 获取方式
	 */
	private int aquiretype;
	/** 证书类型 */
	private int catype;
	/** 证书的data数据 */
	private String data;

	public int getAquiretype() {
		return aquiretype;
	}

	public void setAquiretype(int aquiretype) {
		this.aquiretype = aquiretype;
	}

	public int getCatype() {
		return catype;
	}

	public void setCatype(int catype) {
		this.catype = catype;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
