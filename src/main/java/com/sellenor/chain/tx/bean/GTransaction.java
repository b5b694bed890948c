/*
 * The Gson-mapped form of one transaction. It has separate input and output lists for the main
 * currency, optional ones for a gas currency, and an attach string. getSellenorTransaction
 * converts it into the chain-neutral model: one TokenIOGroup for the main currency, plus a second
 * for gas when a gas currency symbol is present. Converting an input may fetch its source
 * transaction over RPC to learn the input's amount and address. getTxAttachV2 parses the attach
 * string as JSON each time it is called.
 */
package com.sellenor.chain.tx.bean;

import com.google.gson.Gson;
import com.sellenor.chain.tx.attach.TxAttachV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GTransaction {
	private static Logger logger = LoggerFactory.getLogger(GTransaction.class);

	public static Gson gson = new Gson();

	private String blockhash;
	private String txid;
	private int version;
	private int businesstype;
	private int tokentype;
	private String currencysymbol;
	private String gascurrencysymbol;
	private long size;
	private long weight;
	private List<GVinObject> vin;
	private List<GVinObject> gasvin;
	private Long confirmations;

	@Override
	public String toString() {
		return gson.toJson(this);
	}

	private List<GVoutOject> vout;
	private List<GVoutOject> gasvout;
	private String attach;

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public void setBusinesstype(int businesstype) {
		this.businesstype = businesstype;
	}

	public int getBusinesstype() {
		return businesstype;
	}

	public void setCurrencysymbol(String currencysymbol) {
		this.currencysymbol = currencysymbol;
	}

	public String getCurrencysymbol() {
		return currencysymbol;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getSize() {
		return size;
	}

	public void setTokentype(int tokentype) {
		this.tokentype = tokentype;
	}

	public int getTokentype() {
		return tokentype;
	}

	public void setTxid(String txid) {
		this.txid = txid;
	}

	public String getTxid() {
		return txid;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setVin(List<GVinObject> vin) {
		this.vin = vin;
	}

	public List<GVinObject> getVin() {
		return vin;
	}

	public void setVout(List<GVoutOject> vout) {
		this.vout = vout;
	}

	public List<GVoutOject> getVout() {
		return vout;
	}

	public void setWeight(long weight) {
		this.weight = weight;
	}

	public long getWeight() {
		return weight;
	}

	private List<VoutBean> getGVoutOject2VoutBeans(List<GVoutOject> vout, String chainName) {
		// A null output list gives an empty list, so callers always receive a list.
		List<VoutBean> list = new ArrayList<>();
		if (vout == null) {
			return list;
		}
		for (GVoutOject gVoutOject : vout) {
			list.add(gVoutOject.getVoutBean(chainName));
		}
		return list;
	}

	private List<VoutBean> getGVinObject2VinBeans(List<GVinObject> vin, String chainName) {
		// An input whose source transaction cannot be fetched converts to null, and that null is
		// added to the list as it is.
		List<VoutBean> list = new ArrayList<>();
		if (vin == null) {
			return list;
		}
		for (GVinObject gVinObject : vin) {
			list.add(gVinObject.getSellenorVinBean(chainName));
		}
		return list;
	}

	public GVoutOject getGVoutOject(int outtype, int n) {
		// Looks for output n among the main outputs when outtype is typetoken, or among the gas
		// outputs when it is typegas. The match is on getN, not list position. Any other type, a
		// missing list or no match gives null.
		if (outtype == SellenorTransaction.typetoken) {
			if (this.vout != null) {
				for (GVoutOject output : this.vout) {
					if (output.getN() == n) {
						return output;
					}
				}
				return null;
			}
		}
		if (outtype == SellenorTransaction.typegas) {
			if (this.gasvout != null)
				for (GVoutOject output : this.gasvout) {
					if (output.getN() == n) {
						return output;
					}
				}
		}
		return null;
	}

	public String getGascurrencysymbol() {
		return gascurrencysymbol;
	}

	public List<GVinObject> getGasvin() {
		return gasvin;
	}

	public List<GVoutOject> getGasvout() {
		return gasvout;
	}

	public String getBlockhash() {
		return blockhash;
	}

	public Long getConfirmations() {
		return confirmations;
	}

	public Map<String, String> getAllInputPubKey() {
		Map<String, String> map = new HashMap<>();
		// Main inputs go in first and gas inputs second, so a gas input with the same address
		// replaces the earlier entry. Throws if vin is null or an input has no scriptSig.
		for (GVinObject vin : this.getVin()) {
			map.put(vin.getAddress(), vin.getScriptSig().getPubKey());
		}
		List<GVinObject> gasVins = this.getGasvin();
		if (gasVins == null) {
			return map;
		}
		for (GVinObject vin : gasVins) {
			map.put(vin.getAddress(), vin.getScriptSig().getPubKey());
		}
		return map;
	}

	public SellenorTransaction getSellenorTransaction(String chainName) {
		SellenorTransaction tx = new SellenorTransaction();
		tx.setChainName(chainName);
		tx.setTxID(this.getTxid());
		// Vout
		Token token = new Token();
		token.setTokenName(this.currencysymbol);
		token.setCrt(false);

		TokenIOGroup tokenGroup = new TokenIOGroup();
		tokenGroup.setToken(token);
		tokenGroup.setVoutList(this.getGVoutOject2VoutBeans(this.vout, chainName));

		List<TokenIOGroup> groups = new ArrayList<>();
		groups.add(tokenGroup);

		tx.setTokenIOGroups(groups);
		tx.setCurrencysymbol(token);
		// gas
		if (this.gascurrencysymbol != null) {
			Token gastoken = new Token();
			gastoken.setTokenName(this.gascurrencysymbol);
			gastoken.setCrt(false);

			tx.setGasToken(gastoken);

			TokenIOGroup gasGroup = new TokenIOGroup();
			groups.add(gasGroup);

			gasGroup.setToken(gastoken);

			SellenorAllVinObject gasVins = new SellenorAllVinObject();
			gasVins.setVinList(this.getGVinObject2VinBeans(this.gasvin, chainName));
			gasGroup.setVinObject(gasVins);
			gasGroup.setVoutList(this.getGVoutOject2VoutBeans(this.gasvout, chainName));
		} else {
			tx.setGasToken(token);
		}

		// Main inputs are converted last. Each input whose amount is unknown may cost one RPC
		// call.
		SellenorAllVinObject tokenVins = new SellenorAllVinObject();
		tokenVins.setVinList(this.getGVinObject2VinBeans(this.vin, chainName));
		tokenGroup.setVinObject(tokenVins);
		return tx;
	}

	public TxAttachV2 getTxAttachV2() {
		// A parse failure is logged at info level and becomes null. A null attach string also
		// gives null, because Gson returns null for null input.
		try {
			return gson.fromJson(this.attach, TxAttachV2.class);
		} catch (Exception e) {
			logger.info("", e);
			return null;
		}
	}
}
