package com.dalrevex.clearmaster.base;

/** State shared by the clean screens. */
public class CleanState {
    /**
     * There is one instance per process, so a flag set by one screen is seen by the others.
     */
    private static final CleanState INSTANCE = new CleanState();

    /** Set when the deep clean screen must reload storage, media and cards on its next resume. */
    public boolean needRefresh;

    public static CleanState getInstance() {
        return INSTANCE;
    }
}
