/*
 * Declares one no-argument callback; PermissionCallback combines it with PermissionBeforeProvider.
 */
package com.obrinex.fraud.listener;

public interface OnPermissionAcceptListener {
    void onPermissionAccept();
}
