/*
 * Turns a transaction ID into a parsed GTransaction by fetching the transaction's JSON text over
 * RPC.
 */
package com.sellenor.chain.tx.bean;

import com.sellenor.chain.rpc.basic.RPCServerInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChainBeanFactory {
	private static Logger logger = LoggerFactory.getLogger(ChainBeanFactory.class);

	private RPCServerInterface serverInterface;

	public ChainBeanFactory(RPCServerInterface serverInterface) {
		this.serverInterface = serverInterface;
		// Sets up the shared RPC lookup class before any getTransactionByID call relies on it.
		GetTxStringFromRpc.initRPCServer(serverInterface);
	}

	GTransaction getTransactionByID(String txID) {
		String txString = GetTxStringFromRpc.getTxStringFromRpc(txID);
		if (txString == null) {
			return null;
		}
		return GBlock.gson.fromJson(txString, GTransaction.class);
	}
}
