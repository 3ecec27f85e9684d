package com.obrinex.fraud.listener;

/**
 * Marks a screen that takes part in the permission chain.
 */
public interface PermissionAware {
}
