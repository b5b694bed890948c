package com.sellenor.chain.tx.bean;

public enum ChainType {
	Bitcoin, Sellenor, Fabric, Ethereum, Other;

	/**
	 * Two marker substrings are checked first and map to Sellenor. Otherwise matching is by
	 * case-insensitive substring, e.g. "my-bitcoin-test" gives Bitcoin. A null name throws.
	 */
	public static ChainType getChainTypeFromName(String chainName) {
		chainName = chainName.toLowerCase();
		if (chainName.indexOf("zhongxin") == -1 && chainName.indexOf("dalichain") == -1) {
			if (chainName.indexOf("bitcoin") != -1) {
				return Bitcoin;
			} else if (chainName.indexOf("ethereum") != -1) {
				return Ethereum;
			} else if (chainName.indexOf("fabric") != -1) {
				return Fabric;
			} else {
				return Other;
			}
		}
		return Sellenor;
	}
}
