package com.dalrevex.clearmaster.data;

import java.util.Arrays;
import java.util.List;

/**
 * What each scan looks for: the large-file limit, the file kinds and the folders (relative to the
 * external storage root).
 */
public class CleanConfig {
    private static final CleanConfig INSTANCE = new CleanConfig();

    public static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    public static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "mov", "avi", "webm");
    public static final String APK_EXTENSION = "apk";
    /** Each app's external files live in Android/data/&lt;package&gt;; its cache in the cache sub-folder. */
    public static final String APP_DATA_DIR = "Android/data";
    public static final String CACHE_DIR = "cache";
    public static final String THUMBNAIL_DIR = "DCIM/.thumbnails";
    public static final String WECHAT_DIR = "tencent/MicroMsg";

    /**
     * The limit is in megabytes.
     */
    private int largeFileLimitMb = 10;

    public static CleanConfig getInstance() {
        return INSTANCE;
    }

    public long getLargeFileLimitBytes() {
        // The long math avoids int overflow: 10 MB gives 10,485,760 bytes, while 4096 MB would
        // overflow an int.
        return largeFileLimitMb * 1024L * 1024L;
    }

    public void setLargeFileLimit(int mb) {
        largeFileLimitMb = mb;
    }

    /** The lower-case extension of a file name, "" when it has none. */
    public static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        // This takes the text after the last dot: "a.tar.GZ" gives "gz" and ".nomedia" gives
        // "nomedia".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
