/*
 * Base of SellenorVinBean and the result of GVoutOject.getVoutBean; address starts as null and
 * amount as 0.
 */
package com.sellenor.chain.tx.bean;

/**
 * An output: who receives how much.
 */
public class VoutBean {
	private String address;
	private double amount;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
