/*
 * Holds a contract service's parts (call shell, result, contract and request) plus a version, and
 * flattens them into one summary map. Each non-null part's own map is merged in; the version is
 * never added.
 */
package com.sellenor.chain.tx.attach.service;

import com.sellenor.chain.tx.attach.service.contract.Contract;
import com.sellenor.chain.tx.attach.service.contract.ContractResult;
import com.sellenor.chain.tx.attach.service.contract.Request;

import java.util.HashMap;
import java.util.Map;

public class CONTRACT extends Service{
		private int version;
		private ContractShell call;
		private ContractResult result;
		
		private Contract contract;
		private Request request;
		
		public int getVersion() {
			return version;
		}
		public void setVersion(int version) {
			this.version = version;
		}
		public ContractShell getCall() {
			return call;
		}
		public void setCall(ContractShell call) {
			this.call = call;
		}
		public ContractResult getResult() {
			return result;
		}
		public void setResult(ContractResult result) {
			this.result = result;
		}
		public Contract getContract() {
			return contract;
		}
		public void setContract(Contract contract) {
			this.contract = contract;
		}
		public Request getRequest() {
			return request;
		}
		public void setRequest(Request request) {
			this.request = request;
		}
		@Override
		public Map<String, String> getServiceKeyInfoMap() {
			Map<String, String> map=new HashMap<>();
			if(call!=null)map.putAll(call.getServiceKeyInfoMap());
			if(result!=null)map.putAll(result.getServiceKeyInfoMap() );
			if(contract!=null)    map.putAll(contract.getServiceKeyInfoMap());
			if(request!=null)   map.putAll(request.getServiceKeyInfoMap()); 
			return map;
		}
		
}
