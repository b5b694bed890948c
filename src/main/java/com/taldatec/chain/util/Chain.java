/*
 * Bean for one chain's attributes: a display name and a base token short name, both with preset
 * values, plus block0Hash, a block count and a start time, which stay null or 0 until set.
 */
package com.taldatec.chain.util;

/*
 * 区块链属性
 * */
public class Chain {
    /**
     * Name and basicToken keep these starting values until a setter replaces them.
     */
    private String Name = "Dali Chain";//区块链名称
    private String basicToken = "DALI";//基础货币简称
    private String block0Hash;
    private long blockCount;
    private long startTime;

    public String getBlock0Hash() {
        return block0Hash;
    }

    public void setBlock0Hash(String block0Hash) {
        this.block0Hash = block0Hash;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBasicToken() {
        return basicToken;
    }

    public void setBasicToken(String basicToken) {
        this.basicToken = basicToken;
    }

    public long getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(long blockCount) {
        this.blockCount = blockCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
