/*
 * Lets a caller ask whether an object carries a given kind of attached service.
 */
package com.sellenor.chain.tx.attach;

public interface AttachServiceInterface {
    boolean isContains(AttachServiceType profileType);

}
