/*
 * Holds one shared node client, set by initRPCServer and used by getTxStringFromRpc.
 */
package com.sellenor.chain.tx.bean;

import com.sellenor.chain.rpc.basic.RPCServerInterface;

/**
 * Fetches a transaction by id as decoded JSON through the registered node client.
 */
public class GetTxStringFromRpc {
	private static RPCServerInterface server;

	public static void initRPCServer(RPCServerInterface rpcServer) {
		server = rpcServer;
	}

	/**
	 * @return the decoded transaction JSON, or null when no server is set or the node has no answer.
	 */
	public static String getTxStringFromRpc(String txid) {
		if (server == null) {
			return null;
		}
		String raw = server.getTransactionByID(txid);
		// A reply starting with { is taken as already decoded JSON; any other text is treated as a
		// raw transaction and decoded.
		if (raw == null || raw.trim().startsWith("{")) {
			return raw;
		}
		return server.decoderawtransaction(raw.trim());
	}
}
