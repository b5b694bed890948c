/*
 * Base for results that convert their payload into a requested class.
 */
package com.sellenor.chain.rpc.basic;

public abstract class  AbstractRPCResult {
    public abstract <T> T getClassObjectFromResult(Class<T> clazz);
}
