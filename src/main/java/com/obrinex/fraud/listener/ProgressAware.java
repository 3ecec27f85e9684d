package com.obrinex.fraud.listener;

/**
 * Marks a screen that takes part in the progress reporting.
 */
public interface ProgressAware {
}
