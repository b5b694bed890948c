/*
 * A plain record that Gson fills from block JSON. There are no accessors, and each field is set
 * from the key with the same name.
 */
package com.sellenor.chain.tx.bean;

import com.google.gson.Gson;

import java.util.List;

public class GBlock {
	/**
	 * ChainBeanFactory also uses this shared Gson to parse single transactions.
	 */
	public static Gson gson = new Gson();

	private String blockhash;
	private String hash;

	/**
	 * Boxed fields stay null when their key is absent, while the primitive difficulty defaults to
	 * 0.
	 */
	private Integer confirmations;

	private Integer size;
	private Integer strippedsize;
	private Integer weight;
	private Integer height;
	private Long version;
	private String versionHex;
	private String merkleroot;
	private Integer txcount;
	private Long time;
	private Long mediantime;
	private Long nonce;
	private String bits;
	private double difficulty;
	private String chainwork;
	private String previousblockhash;
	private String nextblockhash;

	private String hashStateRoot;
	private String nexthashStateRoot;
	private String previoushashStateRoot;

	private String CAsignstr;
	private String CAcrtfile;

	private String ipfshash;
	private List<GTransaction> listTx;
}
