package com.dalrevex.clearmaster.data;

/**
 * One kind of WeChat junk on the clean screen. State: 0 waiting, 1 cleaning, 2 done.
 */
public class WeChatCleanItem {
    /** The function id of the item (401..404). */
    private final int id;
    private final int iconRes;
    private final String name;
    private final long size;
    /**
     * State is not a constructor argument, so every item starts at 0, waiting.
     */
    private int state;

    public WeChatCleanItem(int id, int iconRes, String name, long size) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
        this.size = size;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
