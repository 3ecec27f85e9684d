/*
 * Supplies one int; PermissionCallback combines it with OnPermissionAcceptListener.
 */
package com.obrinex.fraud.listener;

public interface PermissionBeforeProvider {
    int getPermissionBefore();
}
