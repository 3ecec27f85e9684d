/*
 * One permission-notice rule as ConfigManager parses it: an applyProcess and an applyPermission
 * integer list plus a force flag; either list is null when the stored JSON lacks it.
 */
package com.obrinex.fraud.bean;

import java.util.List;

public class InsidePermissionNoticeConfig {

    private final List<Integer> applyProcess;
    private final List<Integer> applyPermission;
    private final boolean isForce;

    public InsidePermissionNoticeConfig(List<Integer> applyProcess, List<Integer> applyPermission, boolean isForce) {
        this.applyProcess = applyProcess;
        this.applyPermission = applyPermission;
        this.isForce = isForce;
    }

    public List<Integer> getApplyProcess() {
        return applyProcess;
    }

    public List<Integer> getApplyPermission() {
        return applyPermission;
    }

    public boolean getIsForce() {
        return isForce;
    }
}
