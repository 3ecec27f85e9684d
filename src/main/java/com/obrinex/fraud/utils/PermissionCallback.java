/*
 * Merges the accept callback and the int provider into one type callers can pass.
 */
package com.obrinex.fraud.utils;

import com.obrinex.fraud.listener.OnPermissionAcceptListener;
import com.obrinex.fraud.listener.PermissionBeforeProvider;

public interface PermissionCallback extends OnPermissionAcceptListener, PermissionBeforeProvider {
}
