/*
 * Runs a deep-clean dashboard: a storage bar for the first volume, a photo card fed by a
 * background MediaScanner run, a WeChat card fed by CleanRepository's big-card items, and
 * large-file cards. Reloads are driven by CleanState's needRefresh flag. onCreate sets it;
 * onResume, when it is set, refreshes storage, resets MediaCard, starts the media scan and the
 * card load, then clears it. The two RxJava loads share one CompositeDisposable and each has its
 * own busy flag. Large files arrive through refreshLargeFileList and are sorted largest first
 * before every card is filled.
 */
package com.dalrevex.clearmaster.activity.clean;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinex.fraud.listener.PermissionAware;
import com.obrinex.fraud.listener.ProgressAware;
import com.obrinex.fraud.utils.FunctionTimeUtil;
import com.obrinex.fraud.utils.SizeFormatUtil;
import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.activity.BaseFileActivity;
import com.dalrevex.clearmaster.base.CleanState;
import com.dalrevex.clearmaster.base.FileCard;
import com.dalrevex.clearmaster.base.MediaCard;
import com.dalrevex.clearmaster.data.CleanRepository;
import com.dalrevex.clearmaster.model.BigCardItems;
import com.dalrevex.clearmaster.service.MindCleanService;
import com.dalrevex.clearmaster.utils.LogUtil;
import com.dalrevex.clearmaster.utils.FunctionCheckUtil;
import com.dalrevex.clearmaster.utils.StatisticsUtil;
import com.dalrevex.clearmaster.utils.StatusBarUtil;
import com.dalrevex.clearmaster.view.FourLargeCard;
import com.dalrevex.clearmaster.view.ItemLargeCard;
import com.dalrevex.clearmaster.view.OtherFunctionCard;
import com.dalrevex.clearmaster.view.PhotoCard;
import com.dalrevex.clearmaster.view.WechatCard;
import com.dalrevex.common.bean.FileInfo;
import com.dalrevex.common.scanner.MediaScanner;
import com.dalrevex.common.storage.SDVolume;
import com.dalrevex.common.storage.StorageHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class DeepCleanActivity extends BaseFileActivity implements View.OnClickListener, PermissionAware, ProgressAware {

    private static final String TAG = DeepCleanActivity.class.getSimpleName();
    /**
     * The first volume from StorageHelper, or null when none is reported, in which case the
     * storage views keep their layout text.
     */
    private SDVolume volume;
    private long totalSize = 0;
    private long freeSize = 0;
    /**
     * Busy flag for scanMedia: a call made while a scan is running returns at once instead of
     * starting a second scan.
     */
    private boolean isScanning = false;
    /**
     * Busy flag for loadBigCards; it is reset on both success and error, so a later resume can
     * retry.
     */
    private boolean isLoadingCards = false;
    /**
     * Owned copy of the large-file list; refreshLargeFileList replaces its contents and then
     * empties the list it was given.
     */
    private List<FileInfo> largeFiles = new ArrayList<FileInfo>();
    /**
     * Holds the media-scan and big-card subscriptions so onDestroy can drop both at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    // 图片部分
    private ViewGroup photoLayout;
    private MediaCard photoCard;

    // large
    private ViewGroup fourLargeLayout;
    private FileCard largeCard;
    // item
    private ViewGroup itemLayout;
    private FileCard itemCard;
    // 其他
    private ViewGroup otherFunctionLayout;
    private FileCard otherCard;

    //微信清理
    private WechatCard wechatCard;
    private ViewGroup wechatLayout;

    private ImageView backButton;
    private TextView titleView;
    private ZzHorizontalProgressBar progressBar;
    private TextView sizeView;
    private TextView storageInfoView;
    private TextView infoView;

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, DeepCleanActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, R.color.transparent);
        // Status bar icons are dark in light mode and light in dark mode.
        StatusBarUtil.setLightMode(this, !StatusBarUtil.isDarkMode(this));

        StatisticsUtil.getInstance().record(this, DeepCleanActivity.class);
        setContentView(R.layout.activity_large_clean_new);
        initViews();
        MediaCard.init(this);
        // Setting the flag guarantees that the first onResume performs the full load.
        CleanState.getInstance().needRefresh = true;

        com.obrinex.fraud.report.ReportUtil.report("report_check_cleaning", new HashMap<String, String>() {{
            put("name", "深度清理");
        }});

        // The time for function 96 is stored only when FunctionCheckUtil says it is due.
        if (FunctionCheckUtil.shouldUpdateTime(96)) {
            FunctionTimeUtil.saveTime(96, System.currentTimeMillis());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads run only when the flag is set; a plain return to this screen with the flag clear
        // reuses what is already shown.
        if (CleanState.getInstance().needRefresh) {
            updateStorageInfo();
            CleanState.getInstance().needRefresh = false;
            // MediaCard is reset before the new scan, whose result goes to photoCard.setData.
            MediaCard.reset();
            scanMedia();
            loadBigCards();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A media scan or card load still running no longer updates this screen.
        disposables.clear();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.deep_m);

        progressBar = findViewById(R.id.progress);
        sizeView = findViewById(R.id.size);
        storageInfoView = findViewById(R.id.storage_info);
        infoView = findViewById(R.id.info);

        fourLargeLayout = findViewById(R.id.four_large_layout);
        photoLayout = findViewById(R.id.my_photo);
        itemLayout = findViewById(R.id.item_large_layout);
        otherFunctionLayout = findViewById(R.id.other_function);
        wechatLayout = findViewById(R.id.wechat_function);
        photoCard = new PhotoCard(photoLayout, 1);
        largeCard = new FourLargeCard(fourLargeLayout);
        itemCard = new ItemLargeCard(itemLayout);
        otherCard = new OtherFunctionCard(otherFunctionLayout);

        // the WeChat card is only shown when WeChat is installed
        if (com.blankj.utilcode.util.AppUtils.isAppInstalled("com.tencent.mm")) {
            wechatCard = new WechatCard(wechatLayout);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showProgress() {
        // Only logs; neither progress callback changes the UI.
        LogUtil.debug(TAG, "showProgress");
    }

    @Override
    public void hideProgress() {
        LogUtil.debug(TAG, "hideProgress");
    }

    @Override
    public void notifyScanning(String currPath) {
    }

    @Override
    public void bindWorkerService() {
        // Any failure to start the service, including an Error, is only printed and the screen
        // keeps running.
        try {
            Intent intent = new Intent(this, MindCleanService.class);
            intent.setAction("com.dcgjyandroid.server.ctsion.intent.LARGE_FILE");
            // From API 26 (O) the service is started as a foreground service; older versions use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshLargeFileList(List<FileInfo> fileList) {
        largeFiles.clear();
        largeFiles.addAll(fileList);
        // The caller's list is emptied after copying, so only largeFiles holds the entries
        // afterwards.
        fileList.clear();
        sortLargeFiles();
    }

    private void updateStorageInfo() {
        List<SDVolume> volumes = StorageHelper.getInstance(this, false).getVolumes(false);
        volume = volumes.size() > 0 ? volumes.get(0) : null;
        if (volume != null) {
            // Index 0 is read as the total size and index 1 as the free size.
            long[] sizes = StorageHelper.getInstance(this, false).getSizes(volume);
            totalSize = sizes[0];
            freeSize = sizes[1];

            String totalString = SizeFormatUtil.formatSize(totalSize);
            String freeString = SizeFormatUtil.formatSize(freeSize);
            // The percentage is of free space, not used space, and it feeds both the bar and the
            // number text.
            int percent = SizeFormatUtil.getPercent(freeSize, totalSize);

            LogUtil.debug(TAG, "updateTop:" + freeSize + " / " + totalSize + " = " + percent);
            progressBar.setProgress(percent);
            sizeView.setText(String.valueOf(percent));
            storageInfoView.setText(getString(R.string.all_storage_info, freeString, totalString));
        }
    }

    public void scanMedia() {
        if (isScanning) {
            return;
        }
        isScanning = true;
        // The scan runs on the io scheduler and its result is delivered on the main thread, where
        // photoCard can be updated.
        disposables.add(Single.fromCallable(new Callable<ArrayList<FileInfo>>() {
            @Override
            public ArrayList<FileInfo> call() throws Exception {
                isScanning = true;
                return new MediaScanner(null).scan(DeepCleanActivity.this, false);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<FileInfo>>() {
                    @Override
                    public void accept(ArrayList<FileInfo> fileInfos) throws Exception {
                        isScanning = false;
                        if (fileInfos == null) {
                            fileInfos = new ArrayList<FileInfo>();
                        }
                        photoCard.setData(fileInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.error(TAG, "scanMedia " + throwable.getMessage());
                        // On error, photoCard keeps its previous data; only the busy flag is reset
                        // so a later refresh can scan again.
                        isScanning = false;
                    }
                }));
    }

    private void loadBigCards() {
        // Skipped while a load is running, or when WeChat is not installed and wechatCard is null.
        if (!isLoadingCards && wechatCard != null) {
            isLoadingCards = true;
            disposables.add(CleanRepository.getInstance().getBigCardItems().subscribe(new Consumer<List<BigCardItems>>() {
                @Override
                public void accept(List<BigCardItems> cards) throws Exception {
                    List<BigCardItems> listItems = new ArrayList<>();
                    for (BigCardItems bigCard : cards) {
                        // Only WeChat big-card items are passed to the WeChat card.
                        if (bigCard.type == CleanRepository.TYPE_WECHAT) {
                            listItems.add(bigCard);
                        }
                    }
                    // The filtered list may be empty, e.g. when no item has type TYPE_WECHAT; the
                    // card still receives it.
                    wechatCard.setData(listItems);
                    isLoadingCards = false;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtil.error(TAG, "scanWeChat " + throwable.getMessage());
                    isLoadingCards = false;
                }
            }));
        }
    }

    private void sortLargeFiles() {
        // An empty list skips sorting but still refreshes the cards, so they show zero files.
        if (largeFiles.isEmpty()) {
            showLargeFiles();
        } else {
            Collections.sort(largeFiles, new Comparator<FileInfo>() {
                @Override
                public int compare(FileInfo file1, FileInfo file2) {
                    // Arguments are swapped for descending order, e.g. sizes 5 MB, 20 MB and 1 MB
                    // become 20, 5, 1; Long.compare avoids the overflow a subtraction could cause.
                    return Long.compare(file2.getmSizeNum(), file1.getmSizeNum());
                }
            });
            showLargeFiles();
        }
    }

    private void showLargeFiles() {
        // 4个大盒子
        largeCard.setData(largeFiles);
        // 小盒子
        itemCard.setData(largeFiles);
        // 其他盒子
        otherCard.setData(new ArrayList<>());
        infoView.setVisibility(View.VISIBLE);
        // This local total shadows the storage-size field and sums only the large files, e.g. 300
        // MB + 200 MB gives 500 MB in the scan_file_finish text.
        long totalSize = 0;
        for (FileInfo fileInfo : largeFiles) {
            totalSize += fileInfo.getmSizeNum();
        }
        infoView.setText(getString(R.string.scan_file_finish, SizeFormatUtil.formatSize(totalSize)));
    }
}
