package com.dalrevex.clearmaster.data;

/**
 * One app on the power saving screen. Status: 0 waiting, 1 running, 2 done. The progress is
 * cumulative (0..100, where the whole run stands once this item is done); the duration is how long
 * its step takes, in ms.
 */
public class PowerItem {
    private final String name;
    /**
     * For example, three equal steps would carry 33.3, 66.7 and 100.
     */
    private final float progress;
    private final long duration;
    /**
     * The status starts at 0 (waiting). The adapter uses it as an index into power_states, so it
     * must stay within 0..2.
     */
    private int status;

    public PowerItem(String name, float progress, long duration) {
        this.name = name;
        this.progress = progress;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

    public long getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
