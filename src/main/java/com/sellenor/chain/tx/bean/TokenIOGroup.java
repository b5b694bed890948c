/*
 * Groups one token's outputs and inputs; getAddressVoutsGroup sums this token's outputs per
 * receiving address.
 */
package com.sellenor.chain.tx.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The inputs and outputs of one token in a transaction.
 */
public class TokenIOGroup {
	private Token token;
	private List<VoutBean> voutList;
	private SellenorAllVinObject vinObject;

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}

	public List<VoutBean> getVoutList() {
		return voutList;
	}

	public void setVoutList(List<VoutBean> voutList) {
		this.voutList = voutList;
	}

	public SellenorAllVinObject getVinObject() {
		return vinObject;
	}

	public void setVinObject(SellenorAllVinObject vinObject) {
		this.vinObject = vinObject;
	}

	/**
	 * @return Map<Address, Map<tokenName, summed output amount>>; an output without address is
	 *         kept under the null key.
	 */
	public Map<String, Map<String, Double>> getAddressVoutsGroup() {
		Map<String, Map<String, Double>> map = new HashMap<>();
		// A null output list gives an empty map.
		if (voutList == null) {
			return map;
		}
		for (VoutBean vout : voutList) {
			// Every output is counted under this group's single token, so each inner map holds one
			// key. For example, outputs A 1.5, A 2 and B 3 give A the two amounts added with
			// DecimalUtil.add, and B gets its 3.
			Map<String, Double> tokens = map.computeIfAbsent(vout.getAddress(), k -> new HashMap<>());
			Double sum = tokens.get(token.getTokenName());
			tokens.put(token.getTokenName(), DecimalUtil.add(sum == null ? 0d : sum, vout.getAmount()));
		}
		return map;
	}
}
