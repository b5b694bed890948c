/*
 * Gives tokens identity by name: equals and hashCode read only tokenName. Two tokens that differ
 * only in crt are therefore equal and merge as keys of a HashMap or HashSet, and two null names
 * are equal too.
 */
package com.sellenor.chain.tx.bean;

import java.util.Objects;

/**
 * A token of a transaction; two tokens are the same when their names are.
 */
public class Token {
	private String tokenName;
	private boolean crt;

	public String getTokenName() {
		return tokenName;
	}

	public void setTokenName(String tokenName) {
		this.tokenName = tokenName;
	}

	public boolean isCrt() {
		return crt;
	}

	public void setCrt(boolean crt) {
		this.crt = crt;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Token && Objects.equals(tokenName, ((Token) o).tokenName);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(tokenName);
	}
}
