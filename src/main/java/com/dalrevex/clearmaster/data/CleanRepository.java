package com.dalrevex.clearmaster.data;

import com.dalrevex.clearmaster.model.BigCardItems;
import com.dalrevex.common.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The last scans' results in memory, by CleanCache kind.
 */
public class CleanRepository {
    /**
     * This is the card type of the WeChat scan's cards.
     */
    public static final int TYPE_WECHAT = 11;
    private static final CleanRepository INSTANCE = new CleanRepository();
    /**
     * This map is guarded by this object's lock, like wechatCards.
     */
    private final Map<String, List<?>> results = new HashMap<>();
    private List<BigCardItems> wechatCards;

    public static CleanRepository getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String kind, List<?> items) {
        results.put(kind, items);
    }

    /** The last result of that kind, empty before its first scan. */
    public synchronized List<?> get(String kind) {
        List<?> items = results.get(kind);
        // Each call returns a new empty list, so writing to it stores nothing; a stored list is
        // returned as is.
        return items == null ? new ArrayList<>() : items;
    }

    /** Scans WeChat's folders into type-11 cards: its pictures, videos and other files. */
    public List<BigCardItems> scanWechat() {
        DataManager dataManager = DataManager.getInstance();
        List<FileInfo> images = new ArrayList<>();
        List<FileInfo> videos = new ArrayList<>();
        List<FileInfo> others = new ArrayList<>();
        // This walks the whole WeChat folder tree on the calling thread; a missing folder gives no
        // files.
        for (File file : dataManager.listFiles(new File(dataManager.getRoot(), CleanConfig.WECHAT_DIR))) {
            String ext = CleanConfig.extensionOf(file.getName());
            // Files are sorted by extension; files with other extensions or none go to others.
            List<FileInfo> target = CleanConfig.IMAGE_EXTENSIONS.contains(ext) ? images
                    : CleanConfig.VIDEO_EXTENSIONS.contains(ext) ? videos : others;
            target.add(new FileInfo(file));
        }
        List<BigCardItems> cards = new ArrayList<>();
        // Cards come in image, video, other order, and an empty group gets no card.
        addCard(cards, "微信图片", images);
        addCard(cards, "微信视频", videos);
        addCard(cards, "微信文件", others);
        // Only the assignment is locked, so two scans can run at once and the later one's cards
        // win.
        synchronized (this) {
            wechatCards = cards;
        }
        return cards;
    }

    private void addCard(List<BigCardItems> cards, String title, List<FileInfo> files) {
        if (!files.isEmpty()) {
            cards.add(new BigCardItems(TYPE_WECHAT, title, files));
        }
    }

    /**
     * The WeChat scan's cards, delivered on the main thread; scans WeChat's folders first, on an io
     * thread, when no scan result is held yet.
     */
    public Observable<List<BigCardItems>> getBigCardItems() {
        return Observable.fromCallable(new Callable<List<BigCardItems>>() {
            @Override
            public List<BigCardItems> call() {
                // The lock covers only the read, so a running scan does not block put or get.
                synchronized (CleanRepository.this) {
                    if (wechatCards != null) {
                        return wechatCards;
                    }
                }
                return scanWechat();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
