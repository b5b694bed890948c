/*
 * Result of a file upload: the name the file was given remotely.
 */
package com.taldatec.chain.util.remote.bean.result;

public class UploadFileResult {
    private String remoteFileName;

    public String getRemoteFileName() {
        return remoteFileName;
    }
}
