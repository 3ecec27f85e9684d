package com.dalrevex.clearmaster.quick.security;

import java.util.List;

/**
 * Null-tolerant list helpers, so callers need no null check first.
 */
public class SafeInfoUtil {

    /** The list's size, 0 for null. */
    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
