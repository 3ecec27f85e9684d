/*
 * Queries the MediaStore image index for path, display name and size. Each usable row becomes a
 * FileInfo that goes into the returned list and is also passed to the optional listener as it is
 * read, so a caller can show progress before the scan ends.
 */
package com.dalrevex.common.scanner;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dalrevex.common.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;

/** Finds the device's photos through the MediaStore, newest first. */
public class MediaScanner {

    /** Told of each photo as it is found. */
    public interface Listener {
        void onFound(FileInfo photo);
    }

    private final Listener listener;

    public MediaScanner(Listener listener) {
        this.listener = listener;
    }

    /** @param checkExists drop entries whose file is gone from storage (the index can be stale) */
    public ArrayList<FileInfo> scan(Context context, boolean checkExists) {
        ArrayList<FileInfo> photos = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query may return null; the result is then an empty list and the listener is never
        // called.
        if (cursor == null) {
            return photos;
        }
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the columns array order: 0 path, 1 name, 2 size.
                String path = cursor.getString(0);
                // Rows with no path are always dropped, and missing files only when checkExists is
                // set; dropped rows never reach the listener.
                if (path == null || (checkExists && !new File(path).exists())) {
                    continue;
                }
                FileInfo photo = new FileInfo(path, cursor.getString(1), cursor.getLong(2));
                photos.add(photo);
                if (listener != null) {
                    listener.onFound(photo);
                }
            }
        } finally {
            // Closed in finally, so an exception thrown by the listener still releases the cursor.
            cursor.close();
        }
        return photos;
    }
}
