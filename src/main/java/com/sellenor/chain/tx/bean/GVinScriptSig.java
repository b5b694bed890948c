/*
 * Reads the spender's public key out of a decoded input's scriptSig.
 */
package com.sellenor.chain.tx.bean;

/**
 * Gson binding of an input's scriptSig {"asm":"<signature> <pubkey>","hex":..}.
 */
public class GVinScriptSig {
	private String asm;
	private String hex;

	/**
	 * The spender's public key in hex: the last element of asm, or null without one.
	 */
	public String getPubKey() {
		if (asm == null || asm.trim().isEmpty()) {
			return null;
		}
		// After trim, splitting on runs of whitespace turns " A  B " into A and B, and B is
		// returned.
		String[] parts = asm.trim().split("\\s+");
		return parts[parts.length - 1];
	}
}
