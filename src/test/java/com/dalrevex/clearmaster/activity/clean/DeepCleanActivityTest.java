/*
 * Tests the deep clean screen against faked storage. External storage is mounted with set block
 * stats, a media provider returns two photo rows, files of set sizes are made on disk, and the
 * com.tencent.mm package is installed with one 33-byte file. The test builds the screen, runs the
 * large-file service the screen asked for, and pumps the main looper until every card is filled.
 * It then checks the storage line, the photo card, both large-file lists largest first, the total
 * found and the single row for the 33-byte file. Last, refreshLargeFileList must sort a list
 * passed in any order.
 */
package com.dalrevex.clearmaster.activity.clean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.service.MindCleanService;
import com.dalrevex.common.bean.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The deep clean screen on a phone with photos, large files and WeChat, its scan run by the service. */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanActivityTest {

    /** The phone's media index (Robolectric has none): it holds the photos put in. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates returns the cursor the test
         * set. query ignores every argument and returns this same cursor for any URI.
         */
        static MatrixCursor photos;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return photos; }
        /**
         * The remaining operations change nothing and report nothing done.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Set once the screen is built, and read by the text and rows helpers.
     */
    private DeepCleanActivity activity;

    /**
     * Creates any missing parent directories, then a file of exactly size bytes. The file is
     * returned so that its path can go into a photo row.
     */
    private static File make(File root, String path, long size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength grows the new file to size bytes without writing any data.
            out.setLength(size);
        }
        return file;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The given text of each row of the card in container. */
    private List<String> rows(int container, int id) {
        // card_list is looked up inside the given container, because several cards share that id.
        LinearLayout list = activity.findViewById(container).findViewById(R.id.card_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsStoragePhotosAndLargeFilesLargestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(root, 16 << 20, 4 << 20, 4 << 20); // 4 KB blocks: 16 GB free of 64 GB
        // The columns are file path, display name and size in bytes, and one row is added per
        // photo.
        MatrixCursor photos = MediaIndex.photos = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE});
        photos.addRow(new Object[]{make(root, "DCIM/IMG_2.jpg", 3000).getPath(), "IMG_2.jpg", 3000});
        photos.addRow(new Object[]{make(root, "DCIM/IMG_1.jpg", 2000).getPath(), "IMG_1.jpg", 2000});
        // Registers MediaIndex under MediaStore's authority, so the screen's media queries reach
        // the cursor above.
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        // Files of 12, 30, 20 and 5 MB. The lists below hold exactly the first three, so small.pdf
        // appears in neither.
        make(root, "Movies/trip.mp4", 12L << 20);
        make(root, "Download/backup.zip", 30L << 20);
        make(root, "Documents/disk.iso", 20L << 20);
        make(root, "Documents/small.pdf", 5L << 20);
        // The single file under the tencent/MicroMsg path, which shows as the one 33B row.
        make(root, "tencent/MicroMsg/abc/voice2/v1.amr", 33);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers only a package name with the package manager, with no launcher entry.
        shadowOf(app.getPackageManager()).installPackage(wechat);

        activity = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        // The screen asked for the large-file scan; the service runs it and broadcasts the result.
        Intent start = shadowOf(app).getNextStartedService();
        // The screen started the service with this action, so the test builds the service from
        // that same intent.
        assertEquals("com.dcgjyandroid.server.ctsion.intent.LARGE_FILE", start.getAction());
        // Runs create and one onStartCommand call, whose start id is 1.
        Robolectric.buildService(MindCleanService.class, start).create().startCommand(0, 1);
        View info = activity.findViewById(R.id.info);
        // Polls for up to 30 s of wall-clock time. Every 10 ms it runs the queued main-looper
        // tasks, until the info view is visible, the photo count is set and the card for the
        // 33-byte file has a row. If time runs out the loop just ends and the checks below fail.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && (info.getVisibility() != View.VISIBLE || text(R.id.photo_count).isEmpty()
                || rows(R.id.wechat_function, R.id.file_size).isEmpty()); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("25", text(R.id.size));
        // 16 << 20 blocks of 4 KB are 64 GB in total, and 4 << 20 free blocks are 16 GB.
        assertEquals(activity.getString(R.string.all_storage_info, "16.0GB", "64.0GB"), text(R.id.storage_info));
        assertEquals(activity.getString(R.string.photo_count, 2), text(R.id.photo_count));
        // Names appear in cursor order, joined by two spaces.
        assertEquals("IMG_2.jpg  IMG_1.jpg", text(R.id.photo_names));
        List<String> names = Arrays.asList("backup.zip", "disk.iso", "trip.mp4");
        assertEquals(names, rows(R.id.four_large_layout, R.id.file_name));
        // Each size is the file length formatted in MB, so 30 << 20 bytes shows as 30.0MB.
        assertEquals(Arrays.asList("30.0MB", "20.0MB", "12.0MB"), rows(R.id.four_large_layout, R.id.file_size));
        assertEquals(names, rows(R.id.item_large_layout, R.id.file_name));
        // 30 + 20 + 12 = 62 MB, the total of the three listed files.
        assertEquals(activity.getString(R.string.scan_file_finish, "62.0MB"), text(R.id.info));
        assertEquals(Arrays.asList("33B"), rows(R.id.wechat_function, R.id.file_size));

        // The screen orders a list handed over in any order itself.
        activity.refreshLargeFileList(new ArrayList<>(Arrays.asList(new FileInfo("/a", "a", 11L << 20),
                new FileInfo("/b", "b", 13L << 20), new FileInfo("/c", "c", 12L << 20))));
        // 13, 12 and 11 MB give the order b, c, a, largest first.
        assertEquals(Arrays.asList("b", "c", "a"), rows(R.id.item_large_layout, R.id.file_name));
    }
}
