/*
 * A certificate revocation holding the local and revoked certificates, the signing time and the
 * signed revocation text.
 */
package com.sellenor.chain.tx.attach.service;

import java.util.HashMap;
import java.util.Map;

public class RevokeCrt extends Service {
	private String LocalCertificate; 
	private String RevokeCertificate;
	/**
	 * A plain long whose unit is not fixed here; the map prints it as decimal text.
	 */
	private long utcSignTime;
	private String SignedRevote;
	
	
	public String getLocalCertificate() {
		return LocalCertificate;
	}
	public void setLocalCertificate(String localCertificate) {
		LocalCertificate = localCertificate;
	}
	public String getRevokeCertificate() {
		return RevokeCertificate;
	}
	public void setRevokeCertificate(String revokeCertificate) {
		RevokeCertificate = revokeCertificate;
	}
	public long getUtcSignTime() {
		return utcSignTime;
	}
	public void setUtcSignTime(long utcSignTime) {
		this.utcSignTime = utcSignTime;
	}
	public String getSignedRevote() {
		return SignedRevote;
	}
	public void setSignedRevote(String signedRevote) {
		SignedRevote = signedRevote;
	}
	
	@Override
	public Map<String,String> getServiceKeyInfoMap() {
		Map<String, String> map = new HashMap<String, String>();
		// The local certificate is not included. Null strings are stored as null values, which
		// HashMap allows, and an unset sign time shows as "0".
		map.put("Dst Crt", RevokeCertificate);
		map.put("Sign Time", ""+utcSignTime);
		map.put("Signed Revote", SignedRevote);
		return map;
	}

}
