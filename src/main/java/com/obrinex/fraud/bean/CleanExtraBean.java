package com.obrinex.fraud.bean;

import java.io.Serializable;

/**
 * Handed to each scan screen as the "extra_data" extra.
 */
public class CleanExtraBean implements Serializable {

    /**
     * Bit mask of the permissions asked for before the scan: 1 phone, 2 storage, 8 install sources,
     * 0x10 notifications.
     */
    private int requestPermissionBefore;

    /**
     * The bits combine, e.g. 1 | 2 = 3 asks for phone and storage.
     */
    public CleanExtraBean(int requestPermissionBefore) {
        this.requestPermissionBefore = requestPermissionBefore;
    }

    public int getRequestPermissionBefore() {
        return requestPermissionBefore;
    }
}
