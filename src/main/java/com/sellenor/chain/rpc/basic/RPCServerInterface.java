/*
 * Declares two calls, each taking one String and returning a String.
 */
package com.sellenor.chain.rpc.basic;

public interface  RPCServerInterface {
    String getTransactionByID(String hex);

    String decoderawtransaction(String hex);
}
