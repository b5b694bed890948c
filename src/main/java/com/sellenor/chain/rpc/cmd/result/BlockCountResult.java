/*
 * Mirrors a node info reply as public fields, with balance nested as its own object. toString
 * serialises the whole bean back to JSON through the shared GBlock Gson instance, so any field
 * added here also appears in that output.
 */
package com.sellenor.chain.rpc.cmd.result;

import com.sellenor.chain.tx.bean.GBlock;

public class BlockCountResult {

    public long blocks;
    public double difficulty;
    public int connections;
    public boolean testnet;
    public String proxy;
    public long keypoololdest;
    public long keypoolsize;
    public String blocksstatis;
    public String errors;
    public int timeoffset;
    public boolean generate;
    public int version;
    public double relayfee;
    public long paytxfee;
    public long paygastxfee;
    public int protocolversion;
    public boolean usingdefaultkey;
    public int walletversion;
    public Balance balance;
    public boolean enablessl;
    public boolean enableattachfile;
    public boolean enablesslmining;
    public int svnversion;

    @Override
    public String toString() {

        return GBlock.gson.toJson(this);
    }
}
