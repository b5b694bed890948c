/*
 * Sellenor transaction type: the constructor tags it with ChainType.Sellenor through the
 * superclass, and currencysymbol names its currency token.
 */
package com.sellenor.chain.tx.bean;

/**
 * A transaction of the Sellenor chain: a currency token and a gas token, each with its own inputs
 * and outputs. A vin's outtype tells which of the two output lists it spends.
 */
public class SellenorTransaction extends AbstractChainTransaction {
	/** outtype of an input that spends a token output (vout). */
	public static int typetoken = 0;
	/** outtype of an input that spends a gas output (gasvout). */
	public static int typegas = 1;

	/**
	 * Null until setCurrencysymbol is called; Token equality goes by name alone.
	 */
	private Token currencysymbol;

	public SellenorTransaction() {
		super(ChainType.Sellenor);
	}

	public Token getCurrencysymbol() {
		return currencysymbol;
	}

	public void setCurrencysymbol(Token currencysymbol) {
		this.currencysymbol = currencysymbol;
	}
}
