/*
 * An empty class with no fields or methods.
 */
package com.sellenor.chain.rpc.basic;

public class CMDResultCore {
}
