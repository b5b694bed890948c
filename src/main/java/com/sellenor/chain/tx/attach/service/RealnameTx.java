/*
 * A real-name transaction: a version plus a list of signing certificates, summarised as the
 * version and the certificate count.
 */
package com.sellenor.chain.tx.attach.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealnameTx extends Service {

	private int version;

	private  List<sigCertificate> sigCertificates;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public List<sigCertificate> getSigCertificates() {
		return sigCertificates;
	}

	public void setSigCertificates(List<sigCertificate> sigCertificates) {
		this.sigCertificates = sigCertificates;
	}

	@Override
	public Map<String, String> getServiceKeyInfoMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Version", "" + version);
		// The list must be set before this call because its size is read directly; an empty list
		// gives "0".
		map.put("Crt Count", "" + sigCertificates.size());
		return map;
	}

}
