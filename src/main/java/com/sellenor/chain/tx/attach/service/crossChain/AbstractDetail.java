/*
 * Base class for cross-chain details. Subclasses supply a label map, and toString renders the
 * object as JSON.
 */
package com.sellenor.chain.tx.attach.service.crossChain;

import com.sellenor.chain.tx.bean.GTransaction;

import java.util.Map;

public abstract class AbstractDetail {
	public abstract Map<String, String> getKeyInfoMap();

	public String toString() {
		return GTransaction.gson.toJson(this);
	}
}
