/*
 * Runs every scan and clean as a job on RxJava's single shared background thread and reports each
 * step to the attached view on the main thread. Each scan walks storage through DataManager and
 * saves its results twice: a display form in CleanRepository and FileInfo items in CleanCache. The
 * cleans later read and prune CleanCache, and SystemAction turns the deletions or ended processes
 * into freed-byte totals. attachView must be called before any scan or clean, since every callback
 * goes through the view field.
 */
package com.dalrevex.clearmaster.presenter;

import android.content.Context;

import com.dalrevex.clearmaster.data.CleanCache;
import com.dalrevex.clearmaster.data.CleanConfig;
import com.dalrevex.clearmaster.data.CleanRepository;
import com.dalrevex.clearmaster.data.DataManager;
import com.dalrevex.clearmaster.data.SystemAction;
import com.dalrevex.clearmaster.model.BigCardItems;
import com.dalrevex.clearmaster.model.Constants;
import com.dalrevex.clearmaster.utils.LogUtil;
import com.dalrevex.clearmaster.utils.model.CleanResultModel;
import com.dalrevex.clearmaster.utils.video.VideoFile;
import com.dalrevex.common.bean.FileInfo;
import com.dalrevex.common.model.ApkInfo;
import com.dalrevex.common.model.RedundancyInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the scans and cleans one after another on a background thread (so a clean sees the scan
 * sent before it) and calls the view back on the main thread: start, then complete.
 */
public class CleanPresenterImpl implements CleanContract.CleanPresenter {
    private static final String TAG = CleanPresenterImpl.class.getSimpleName();
    /** The clean type whose items are package names of processes to end. */
    private static final int TYPE_MEMORY = 16;

    private final Context context;
    private final CleanConfig config;
    private final CleanCache cache;
    private final CleanRepository repository;
    private final SystemAction systemAction;
    private final DataManager dataManager;
    /**
     * Read when each main-thread callback runs, not when it was queued, so a newly attached view
     * gets any callbacks still pending.
     */
    private CleanContract.CleanView view;

    public CleanPresenterImpl(Context context, CleanConfig config, CleanCache cache,
                              CleanRepository repository, SystemAction systemAction, DataManager dataManager) {
        this.context = context;
        this.config = config;
        this.cache = cache;
        this.repository = repository;
        this.systemAction = systemAction;
        this.dataManager = dataManager;
    }

    @Override
    public void attachView(CleanContract.CleanView view) {
        this.view = view;
    }

    /**
     * Schedulers.single() is one thread shared by all its users in the process, so jobs run
     * strictly in queue order and a clean queued after a scan sees that scan's cache.
     */
    private void background(Runnable job) {
        Schedulers.single().scheduleDirect(job);
    }

    /**
     * Posts from one job reach the main thread in the order they were made, so start always comes
     * before complete.
     */
    private void ui(Runnable call) {
        AndroidSchedulers.mainThread().scheduleDirect(call);
    }

    @Override
    public void scanAll() {
        background(() -> {
            findLargeFiles();
            findRedundancy();
            findPhotos();
            findShortVideos();
            findApks();
            findQuickCache();
            findPhotoCache();
            findWechat();
            // Posted after the last scan's own complete event, so the view gets every scan result
            // before onScanFinished.
            ui(() -> view.onScanFinished());
        });
    }

    @Override
    public void setLargeFileLimit(int mb) {
        // The limit is read per file in findLargeFiles, so it applies to large-file scans that run
        // after this call.
        config.setLargeFileLimit(mb);
    }

    @Override
    public void scanLargeFiles(Context context, boolean part) {
        background(this::findLargeFiles);
    }

    @Override
    public void scanRedundancy() {
        background(this::findRedundancy);
    }

    @Override
    public void scanPhotos() {
        background(this::findPhotos);
    }

    @Override
    public void scanShortVideos() {
        background(this::findShortVideos);
    }

    @Override
    public void scanApks() {
        background(this::findApks);
    }

    @Override
    public void quickScanCache() {
        background(this::findQuickCache);
    }

    @Override
    public void quickScanPhotoCache() {
        background(this::findPhotoCache);
    }

    @Override
    public void scanWechat() {
        background(this::findWechat);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void clean(int type, List<?> items) {
        background(() -> {
            // Posted before the work starts, so the view can show progress while the deletion
            // runs.
            ui(() -> view.onCleanResult(Constants.EVENT_START, 0, new ArrayList<>()));
            long size;
            // Callers must pass package names for type 16 and FileInfo items for every other type.
            // The casts are unchecked, so a mismatch shows up as ClassCastException only when the
            // items are read on the background thread.
            if (type == TYPE_MEMORY) {
                size = systemAction.killBackgroundProcesses(context, (List<String>) items);
            } else {
                size = systemAction.delete((List<FileInfo>) items);
                // Drops the items from the cache so a later clean cannot pick them again. This
                // runs whatever delete managed to free.
                cache.remove((List<FileInfo>) items);
            }
            LogUtil.debug(TAG, "clean " + type + ": " + size);
            // A new list of the items goes to the view rather than the caller's own list.
            ui(() -> view.onCleanResult(Constants.EVENT_COMPLETE, size, new ArrayList<Object>(items)));
        });
    }

    @Override
    public void cleanMemory(int type) {
        background(() -> {
            ui(() -> view.onMemoryCleanResult(Constants.EVENT_START, "0"));
            // Ends the background processes of every running package except this app. The freed
            // figure is the rise in available memory, floored at 0: 800 MB available before and
            // 920 MB after reports 120 MB, and a drop reports 0.
            long freed = systemAction.killBackgroundProcesses(context, systemAction.getRunningPackages(context));
            ui(() -> {
                // Both calls run in one main-thread post, so the view gets the size before the
                // complete event.
                view.onMemorySize(freed);
                view.onMemoryCleanResult(Constants.EVENT_COMPLETE, String.valueOf(freed));
            });
        });
    }

    /** Deletes the cached quick-scan folders whose package is in ids; data is not needed here. */
    @Override
    public void quickClean(int type, List<String> ids, Object data) {
        background(() -> {
            ui(() -> view.onQuickCleanResult(Constants.EVENT_START, 0, new ArrayList<>()));
            List<FileInfo> chosen = new ArrayList<>();
            // Matches by item name, which findQuickCache sets to the app folder's name. Ids with
            // no cached entry are simply ignored.
            for (FileInfo item : cache.load(CleanCache.KIND_QUICK_CACHE)) {
                if (ids.contains(item.getmName())) {
                    chosen.add(item);
                }
            }
            // Deletes each chosen cache folder together with its contents, then the folder itself.
            long freed = systemAction.delete(chosen);
            cache.remove(chosen);
            ui(() -> view.onQuickCleanResult(Constants.EVENT_COMPLETE, freed, new ArrayList<Object>(chosen)));
        });
    }

    /** The files under the storage root whose extension is one of exts. */
    private List<FileInfo> findFiles(Collection<String> exts) {
        List<FileInfo> found = new ArrayList<>();
        // Filters by extension only; size and location do not matter.
        for (File file : dataManager.listFiles(dataManager.getRoot())) {
            if (exts.contains(CleanConfig.extensionOf(file.getName()))) {
                found.add(new FileInfo(file));
            }
        }
        return found;
    }

    private void save(String kind, List<FileInfo> items) {
        // The repository and the cache get the same list, so the screens and later cleans see the
        // same scan.
        repository.put(kind, items);
        cache.save(kind, items);
    }

    /** Files at or over the limit, largest first. */
    private void findLargeFiles() {
        ui(() -> view.onLargeFileEvent(Constants.EVENT_START));
        List<FileInfo> found = new ArrayList<>();
        for (File file : dataManager.listFiles(dataManager.getRoot())) {
            // The comparison is inclusive: a file exactly at the limit counts as large.
            if (file.length() >= config.getLargeFileLimitBytes()) {
                found.add(new FileInfo(file));
            }
        }
        // Long.compare with b before a sorts in descending order without the overflow a
        // subtraction could hit.
        Collections.sort(found, (a, b) -> Long.compare(b.getmSizeNum(), a.getmSizeNum()));
        save(CleanCache.KIND_LARGE_FILE, found);
        CleanResultModel model = new CleanResultModel(found);
        ui(() -> view.onLargeFileResult(Constants.EVENT_COMPLETE, model));
    }

    /** Sets of files with equal content: same size first, then same MD5. */
    private void findRedundancy() {
        ui(() -> view.onRedundancyEvent(Constants.EVENT_START));
        Map<Long, List<File>> bySize = new HashMap<>();
        for (File file : dataManager.listFiles(dataManager.getRoot())) {
            // Empty files are left out, since they would all share size 0 and one MD5 and be
            // reported as copies of each other.
            if (file.length() > 0) {
                List<File> same = bySize.get(file.length());
                if (same == null) {
                    same = new ArrayList<>();
                    bySize.put(file.length(), same);
                }
                same.add(file);
            }
        }
        List<RedundancyInfo> sets = new ArrayList<>();
        List<FileInfo> copies = new ArrayList<>();
        for (List<File> same : bySize.values()) {
            // A size held by only one file cannot have a copy, so MD5 is computed only for files
            // that share a size.
            if (same.size() < 2) {
                continue;
            }
            Map<String, List<FileInfo>> byMd5 = new HashMap<>();
            for (File file : same) {
                String md5 = md5(file);
                // A file that could not be read drops out of the comparison instead of ending the
                // scan.
                if (md5 == null) {
                    continue;
                }
                if (!byMd5.containsKey(md5)) {
                    byMd5.put(md5, new ArrayList<>());
                }
                byMd5.get(md5).add(new FileInfo(file));
            }
            // Example: three 10-byte files A, B and C, where A and B hash alike, give one set [A,
            // B], and only B joins the copies. C is a set of one and is skipped.
            for (Map.Entry<String, List<FileInfo>> entry : byMd5.entrySet()) {
                List<FileInfo> files = entry.getValue();
                if (files.size() > 1) {
                    sets.add(new RedundancyInfo(entry.getKey(), files));
                    // The first file is kept as the original; the others are the junk a clean removes.
                    copies.addAll(files.subList(1, files.size()));
                }
            }
        }
        // The repository gets whole sets for display, while the cache gets only the copies, so a
        // clean of this kind never removes the kept file.
        repository.put(CleanCache.KIND_REDUNDANCY, sets);
        cache.save(CleanCache.KIND_REDUNDANCY, copies);
        ui(() -> view.onRedundancyEvent(Constants.EVENT_COMPLETE));
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 64 KiB chunks, so large files are hashed without loading them whole.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            // BigInteger with sign 1 reads the digest as positive, and %032x pads with leading
            // zeros. So a digest starting with byte 0x0a still gives 32 hex digits beginning with
            // 0a.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            // The error is logged and turned into null, which findRedundancy treats as a file to
            // skip.
            LogUtil.error(TAG, "md5 " + file + ": " + e.getMessage());
            return null;
        }
    }

    private void findPhotos() {
        ui(() -> view.onPhotoEvent(Constants.EVENT_START));
        save(CleanCache.KIND_PHOTO, findFiles(CleanConfig.IMAGE_EXTENSIONS));
        ui(() -> view.onPhotoEvent(Constants.EVENT_COMPLETE));
    }

    private void findShortVideos() {
        ui(() -> view.onShortVideoEvent(Constants.EVENT_START));
        // One search feeds two lists: VideoFile entries for the repository and the same files as
        // FileInfo items for the cache.
        List<FileInfo> found = findFiles(CleanConfig.VIDEO_EXTENSIONS);
        ArrayList<VideoFile> videos = new ArrayList<>();
        for (FileInfo file : found) {
            videos.add(new VideoFile(file.getmPath(), file.getmSizeNum()));
        }
        repository.put(CleanCache.KIND_VIDEO, videos);
        cache.save(CleanCache.KIND_VIDEO, found);
        ui(() -> view.onShortVideoEvent(Constants.EVENT_COMPLETE));
    }

    private void findApks() {
        ui(() -> view.onApkEvent(Constants.EVENT_START));
        List<FileInfo> found = findFiles(Collections.singletonList(CleanConfig.APK_EXTENSION));
        List<ApkInfo> apks = new ArrayList<>();
        for (FileInfo file : found) {
            // Each APK is listed with the package that DataManager reads from the archive.
            apks.add(new ApkInfo(file.getmPath(), dataManager.getArchivePackage(file.getmPath()), file.getmSizeNum()));
        }
        repository.put(CleanCache.KIND_APK, apks);
        cache.save(CleanCache.KIND_APK, found);
        ui(() -> view.onApkEvent(Constants.EVENT_COMPLETE));
    }

    /** Each app's cache folder (Android/data/PACKAGE/cache) that holds something, named by package. */
    private void findQuickCache() {
        ui(() -> view.onQuickCacheResult(Constants.EVENT_START, 0, new ArrayList<>()));
        List<FileInfo> caches = new ArrayList<>();
        long total = 0;
        // listFiles gives null when the folder is missing or unreadable, which leaves an empty
        // result with a total of 0.
        File[] apps = new File(dataManager.getRoot(), CleanConfig.APP_DATA_DIR).listFiles();
        if (apps != null) {
            for (File app : apps) {
                File dir = new File(app, CleanConfig.CACHE_DIR);
                long size = 0;
                for (File file : dataManager.listFiles(dir)) {
                    size += file.length();
                }
                // Folders whose files add up to 0 bytes are left out, so every listed cache has
                // something to free.
                if (size > 0) {
                    // Named by the app folder's name, the key that quickClean matches ids against.
                    caches.add(new FileInfo(dir.getPath(), app.getName(), size));
                    total += size;
                }
            }
        }
        save(CleanCache.KIND_QUICK_CACHE, caches);
        // Copied into an effectively final local because the lambda cannot capture total, which
        // the loop changes.
        long sum = total;
        ui(() -> view.onQuickCacheResult(Constants.EVENT_COMPLETE, sum, new ArrayList<Object>(caches)));
    }

    private void findPhotoCache() {
        ui(() -> view.onQuickPhotoCacheEvent(Constants.EVENT_START));
        List<FileInfo> thumbnails = new ArrayList<>();
        // Every file in the thumbnail folder is taken, whatever its size.
        for (File file : dataManager.listFiles(new File(dataManager.getRoot(), CleanConfig.THUMBNAIL_DIR))) {
            thumbnails.add(new FileInfo(file));
        }
        save(CleanCache.KIND_PHOTO_CACHE, thumbnails);
        ui(() -> view.onQuickPhotoCacheEvent(Constants.EVENT_COMPLETE));
    }

    private void findWechat() {
        ui(() -> view.onEvent(Constants.EVENT_START, Constants.INTENT_SCAN_WECHAT));
        List<FileInfo> files = new ArrayList<>();
        for (BigCardItems card : repository.scanWechat()) {
            files.addAll(card.files);
        }
        // Saved to the cache only; the cards come from the repository's own scan.
        cache.save(CleanCache.KIND_WECHAT, files);
        ui(() -> view.onEvent(Constants.EVENT_COMPLETE, Constants.INTENT_SCAN_WECHAT));
    }
}
