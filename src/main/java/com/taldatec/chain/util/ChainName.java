/*
 * Static lookup from a lower-case token short name to a JSON string naming the chain. Keys are
 * case-sensitive, so an upper-case token such as Chain's default finds nothing.
 */
package com.taldatec.chain.util;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 基础货币简称到链名称的映射
 */

public class ChainName {

    public static Map<String, String> basicTokenNameToChainName = new HashMap<String, String>();
    static{
        basicTokenNameToChainName.put("dali", "{\"chainname\":\"dalichain\"}");
        basicTokenNameToChainName.put("zxt", "{\"chainname\":\"zhongxinchain\"}");
    }
}
