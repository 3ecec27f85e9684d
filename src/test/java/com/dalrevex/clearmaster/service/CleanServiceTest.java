/*
 * Tests drive MindCleanService through Robolectric by writing files under the emulated external
 * storage, sending an action as a start command, and then checking what ends up in the
 * repositories, the preferences, the file system or the activity manager. setUp registers one
 * receiver for every result action, and it appends to the shared received list. run clears that
 * list, sends the command, idles the main looper until a matching broadcast carries event
 * "complete", and returns that broadcast. The tests call scans before cleans: the sizes the cleans
 * are expected to report match the items those earlier scans were given.
 */
package com.dalrevex.clearmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dalrevex.clearmaster.activity.MindClearActivity;
import com.dalrevex.clearmaster.common.CleanItemStore;
import com.dalrevex.clearmaster.data.CleanCache;
import com.dalrevex.clearmaster.data.CleanRepository;
import com.dalrevex.clearmaster.data.FileRepository;
import com.dalrevex.clearmaster.model.BigCardItems;
import com.dalrevex.common.bean.FileInfo;
import com.dalrevex.common.model.ApkInfo;
import com.dalrevex.common.model.RedundancyInfo;
import com.dalrevex.clearmaster.utils.video.VideoFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Each scan, quick clean and clean, sent to MindCleanService as a new user's start command. */
@RunWith(RobolectricTestRunner.class)
public class CleanServiceTest {
    /**
     * Prefix shared by every action sent to the service and every broadcast it answers with; the
     * suffix names the scan or clean.
     */
    private static final String P = "com.dcgjyandroid.server.ctsion.intent.";
    /**
     * Filled by the receiver from setUp and cleared at the start of each run, so index 0 is always
     * the current command's first broadcast.
     */
    private final List<Intent> received = new ArrayList<>();
    private Application app;
    private File root;
    private ServiceController<MindCleanService> service;
    /**
     * Incremented before each start command, so run uses ids 1, 2, 3 and so on; the bare start in
     * the first test uses 99 to stand apart.
     */
    private int startId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every file written by write lives under this directory, and each scan is expected to
        // find its files here.
        root = Environment.getExternalStorageDirectory();
        IntentFilter filter = new IntentFilter();
        // Eleven suffixes cover every broadcast that run waits for; CLEAN_MEMORY is sent as an
        // action but answered as CLEAN_MEMORY_RESULT, so only the latter is listened for.
        for (String a : "LARGE_FILE REDUNDANCY PHOTO SHORT_VIDEO APK SCAN_WECHAT QUICK_CACHE QUICK_PHOTO_CACHE QUICK_CLEAN_CACHE CLEAN CLEAN_MEMORY_RESULT".split(" ")) {
            filter.addAction(P + a);
        }
        // Registered on the application rather than the service, so it keeps collecting across
        // start commands; delivery goes through the main looper, so the list fills as run idles
        // it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter, Context.RECEIVER_EXPORTED);
        // Created once per test and reused for each start command; create() runs onCreate with no
        // start, so the actions come only from startCommand calls.
        service = Robolectric.buildService(MindCleanService.class, null).create();
    }

    /**
     * Creates parent directories as needed and replaces any existing file, so the file's length
     * equals the content's length; "same words" gives 10 bytes.
     */
    private File write(String path, byte[] content) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /**
     * Writes size zero bytes; for these scans only the length and path matter, e.g. size 40 makes
     * a 40-byte photo.
     */
    private File write(String path, int size) throws Exception {
        return write(path, new byte[size]);
    }

    /** Sends action as a start command; returns its complete broadcast (start came first). */
    private Intent run(String action, String broadcast) throws Exception {
        // Clearing first means a complete broadcast left over from an earlier command can't end
        // this wait.
        received.clear();
        // Each call gets a fresh start id, so the service sees every action as a separate start.
        service.withIntent(new Intent(app, MindCleanService.class).setAction(P + action)).startCommand(0, ++startId);
        // Polls for up to 30 seconds in 10 ms steps because the result can come after startCommand
        // returns; each pass idles the main looper so posted broadcasts reach the receiver.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : received) {
                // Only the named broadcast with event "complete" ends the wait; its "start"
                // broadcast, or broadcasts with other actions, are passed over.
                if (intent.getAction().equals(P + broadcast) && "complete".equals(intent.getStringExtra("event"))) {
                    // The complete broadcast only counts if the command's very first broadcast was
                    // its start event.
                    assertEquals("start", received.get(0).getStringExtra("event"));
                    return intent;
                }
            }
        }
        throw new AssertionError("no complete broadcast for " + action);
    }

    /**
     * Maps FileInfo and ApkInfo to their paths and casts anything else to VideoFile, so any other
     * item type throws; sorting lets lists be compared regardless of scan order.
     */
    private static List<String> paths(List<?> items) {
        List<String> paths = new ArrayList<>();
        for (Object item : items) {
            paths.add(item instanceof FileInfo ? ((FileInfo) item).getmPath()
                    : item instanceof ApkInfo ? ((ApkInfo) item).getPath() : ((VideoFile) item).getPath());
        }
        Collections.sort(paths);
        return paths;
    }

    /**
     * A 12 MiB file counts as large while a 5 MiB one does not. Two files with equal content form
     * one redundancy set, and a third of the same length with other bytes stays out. The photo,
     * video, apk and WeChat voice files are each found by their own scan.
     */
    @Test
    public void fileScansFindWhatTheStorageHolds() throws Exception {
        File big = new File(root, "Download/big.bin");
        big.getParentFile().mkdirs();
        // setLength gives the file 12 × 1024 × 1024 = 12,582,912 bytes without writing data, which
        // is enough for the size-based scan.
        new RandomAccessFile(big, "rw").setLength(12L * 1024 * 1024);
        new RandomAccessFile(new File(root, "Download/medium.bin"), "rw").setLength(5L * 1024 * 1024);
        File a = write("Documents/a.txt", "same words".getBytes());
        File b = write("Documents/b.txt", "same words".getBytes());
        // Same 10-byte length as a.txt and b.txt but different bytes, so equal size alone must not
        // put it into their set.
        write("Documents/c.txt", "other word".getBytes());
        File photo = write("DCIM/Camera/p.jpg", 40);
        File video = write("Movies/v.mp4", 70);
        File apk = write("Download/app.apk", 90);
        File voice = write("tencent/MicroMsg/abc/voice2/v1.amr", 33);

        // A start without an action stops only that start; the service goes on with the next ones.
        service.withIntent(new Intent(app, MindCleanService.class)).startCommand(0, 99);
        // stopSelf must have been called with exactly that start's id, 99.
        assertEquals(99, shadowOf(service.get()).getStopSelfId());
        // The foreground notification is expected to open MindClearActivity when tapped.
        Intent open = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(MindClearActivity.class.getName(), open.getComponent().getClassName());

        run("LARGE_FILE", "LARGE_FILE");
        // Wrapping big in FileInfo and passing both sides through paths compares like with like;
        // medium.bin must be absent.
        assertEquals(paths(Arrays.asList(new FileInfo(big))), paths(FileRepository.getInstance().getLargeFiles()));
        run("REDUNDANCY", "REDUNDANCY");
        // One RedundancyInfo is expected per group of equal files, here the single pair a and b.
        List<?> sets = CleanRepository.getInstance().get(CleanCache.KIND_REDUNDANCY);
        assertEquals(1, sets.size());
        assertEquals(paths(Arrays.asList(new FileInfo(a), new FileInfo(b))), paths(((RedundancyInfo) sets.get(0)).getFiles()));
        run("PHOTO", "PHOTO");
        assertEquals(Arrays.asList(photo.getAbsolutePath()), paths(CleanRepository.getInstance().get(CleanCache.KIND_PHOTO)));
        run("SHORT_VIDEO", "SHORT_VIDEO");
        assertEquals(Arrays.asList(video.getAbsolutePath()), paths(CleanRepository.getInstance().get(CleanCache.KIND_VIDEO)));
        run("APK", "APK");
        assertEquals(Arrays.asList(apk.getAbsolutePath()), paths(CleanRepository.getInstance().get(CleanCache.KIND_APK)));
        run("SCAN_WECHAT", "SCAN_WECHAT");
        List<BigCardItems> cards = new ArrayList<>();
        // cards can still be empty when subscribe returns, so the loop below idles the main looper
        // for up to 3000 × 10 ms until it fills.
        CleanRepository.getInstance().getBigCardItems().subscribe(cards::addAll);
        for (int i = 0; i < 3000 && cards.isEmpty(); i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, cards.size());
        assertEquals(11, cards.get(0).type);
        assertEquals(Arrays.asList(voice.getAbsolutePath()), paths(cards.get(0).files));
    }

    /**
     * The first service is destroyed and a second one created, so one ringing call must log
     * "onCallStateChanged" exactly once; a listener left by the destroyed instance would raise the
     * count to 2.
     */
    @Test
    public void destroyedServiceStopsListeningForCalls() {
        service.destroy();
        Robolectric.buildService(MindCleanService.class, null).create();
        // Drops the messages logged during create and destroy, so only those caused by the call
        // are counted.
        ShadowLog.clear();
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("MindCleanService").stream()
                .filter(log -> log.msg.startsWith("onCallStateChanged")).count());
    }

    /**
     * Two files under cache directories in Android/data are found and sized, 1000 + 500 = 1500
     * bytes stored as quick_cache_size, while the file under files/ is skipped. The photo cache
     * scan lists the thumbnail, yet the quick clean reports and deletes only the 1500 bytes of app
     * caches.
     */
    @Test
    public void quickCacheScanAndCleanRemoveAppCaches() throws Exception {
        File c1 = write("Android/data/com.demo.a/cache/c1.tmp", 1000);
        File c2 = write("Android/data/com.demo.b/cache/img/c2.tmp", 500);
        File kept = write("Android/data/com.demo.c/files/keep.dat", 700);
        File thumb = write("DCIM/.thumbnails/t1.jpg", 300);

        run("QUICK_CACHE", "QUICK_CACHE");
        List<String> ids = CleanItemStore.getInstance().getQuickCleanIds();
        Collections.sort(ids);
        // The ids are the package directory names; com.demo.c has only a files directory, so it is
        // absent.
        assertEquals(Arrays.asList("com.demo.a", "com.demo.b"), ids);
        assertEquals(1500, app.getSharedPreferences("clean_prefs", 0).getLong("quick_cache_size", 0));
        run("QUICK_PHOTO_CACHE", "QUICK_PHOTO_CACHE");
        assertTrue(paths(CleanItemStore.getInstance().getCleanItems()).contains(thumb.getAbsolutePath()));

        // The complete broadcast carries the freed bytes as clean_size, which must equal the
        // scanned 1500.
        assertEquals(1500, run("QUICK_CLEAN_CACHE", "QUICK_CLEAN_CACHE").getLongExtra("clean_size", 0));
        assertFalse(c1.exists());
        assertFalse(c2.exists());
        assertTrue(kept.exists());
        assertTrue(thumb.exists());
    }

    /**
     * CLEAN is expected to free 5 + 20 + 30 = 55 bytes: one of the two 5-byte "twice" copies, the
     * 20-byte apk and the 30-byte thumbnail. The 40-byte camera photo found by PHOTO is kept. A
     * memory clean then ends a cached background app.
     */
    @Test
    public void cleanDeletesScannedJunkAndMemoryCleanEndsBackgroundApps() throws Exception {
        File a = write("Documents/a.txt", "twice".getBytes());
        File b = write("Documents/b.txt", "twice".getBytes());
        File apk = write("Download/old.apk", 20);
        File thumb = write("DCIM/.thumbnails/t.jpg", 30);
        File photo = write("DCIM/Camera/photo.jpg", 40);
        run("REDUNDANCY", "REDUNDANCY");
        run("APK", "APK");
        run("QUICK_PHOTO_CACHE", "QUICK_PHOTO_CACHE");
        run("PHOTO", "PHOTO");

        assertEquals(5 + 20 + 30, run("CLEAN", "CLEAN").getLongExtra("clean_size", 0));
        // Exclusive or: exactly one of the duplicates survives, the other being the copy that was
        // cleaned.
        assertTrue(a.exists() ^ b.exists());
        assertFalse(apk.exists());
        assertFalse(thumb.exists());
        assertTrue(photo.exists());

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A made-up process with pid 4242 in its own package, marked IMPORTANCE_CACHED, so the
        // memory clean treats it as a background app.
        ActivityManager.RunningAppProcessInfo music = new ActivityManager.RunningAppProcessInfo(
                "com.demo.music", 4242, new String[]{"com.demo.music"});
        music.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Copies the current list so the processes already reported stay, and only the extra one
        // is added.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
        processes.add(music);
        shadowOf(am).setProcesses(processes);
        run("CLEAN_MEMORY", "CLEAN_MEMORY_RESULT");
        // The shadow records the last package passed to killBackgroundProcesses, which must be the
        // cached app.
        assertEquals("com.demo.music", shadowOf(am).getBackgroundPackage());
    }
}
