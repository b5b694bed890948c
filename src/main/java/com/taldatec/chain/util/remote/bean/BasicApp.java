/*
 * Read-only release record: only getters exist, so version and url are never changed here.
 */
package com.taldatec.chain.util.remote.bean;

/**
 * The latest release of this app: its version code and where to get it.
 */
public class BasicApp {
    private long version;
    private String url;

    public long getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
