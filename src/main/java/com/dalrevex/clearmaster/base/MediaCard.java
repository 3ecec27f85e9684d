package com.dalrevex.clearmaster.base;

import android.content.Context;

import com.dalrevex.common.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A card of media files. The files found since the last reset() are shared by the media cards;
 * each setData adds a scan's result to them and shows them all.
 */
public abstract class MediaCard {
    protected static Context appContext;
    /**
     * This list is shared by every card until reset(), so passing the same scan to setData twice
     * shows its files twice.
     */
    private static final ArrayList<FileInfo> MEDIA = new ArrayList<>();

    public static void init(Context context) {
        // The application context keeps this static field from holding an activity.
        appContext = context.getApplicationContext();
    }

    public static void reset() {
        MEDIA.clear();
    }

    public void setData(ArrayList<FileInfo> files) {
        MEDIA.addAll(files);
        show(MEDIA);
    }

    protected abstract void show(List<FileInfo> media);
}
