package com.sellenor.chain.tx.attach;

/**
 * Constant names are matched as text against attachType and typeToClassMap keys, so a rename
 * breaks parsing; a new constant also needs a map entry.
 */
public enum AttachServiceType {
	contract,
	crosschain,
	fileonchain,
	pubtoken,
	realname,
	revokecrt,
	scanpay
}
