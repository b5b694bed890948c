/*
 * Result body of an app list request, holding the apps as AppInfo beans.
 */
package com.taldatec.chain.util.remote.bean.result.bean;

import com.taldatec.chain.bean.AppInfo;

import java.util.List;

public class GetAppListCore {
    private List<AppInfo> apps;

    public List<AppInfo> getApps() {
        return apps;
    }
}
