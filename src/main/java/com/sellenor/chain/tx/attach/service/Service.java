/*
 * Base for every attached service payload; each subclass supplies its own labelled string summary
 * map.
 */
package com.sellenor.chain.tx.attach.service;

import com.sellenor.chain.tx.bean.AbstractTxAttachServiceObject;

import java.util.Map;

public abstract class Service extends AbstractTxAttachServiceObject{

	public abstract Map<String,String> getServiceKeyInfoMap();
}
