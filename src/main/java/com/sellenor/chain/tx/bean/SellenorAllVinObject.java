/*
 * Wrapper around a list of inputs; the list is null until setVinList is called.
 */
package com.sellenor.chain.tx.bean;

import java.util.List;

/**
 * All inputs of one token group.
 */
public class SellenorAllVinObject {
	private List<VoutBean> vinList;

	public List<VoutBean> getVinList() {
		return vinList;
	}

	public void setVinList(List<VoutBean> vinList) {
		this.vinList = vinList;
	}
}
