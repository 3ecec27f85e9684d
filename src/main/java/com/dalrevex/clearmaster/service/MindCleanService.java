package com.dalrevex.clearmaster.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.base.app.config.NotificationBuilder;
import com.obrinex.fraud.event.ServiceStopEvent;
import com.obrinex.fraud.utils.NotificationUtil;
import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.activity.CleanDialogActivity;
import com.dalrevex.clearmaster.activity.MindClearActivity;
import com.dalrevex.clearmaster.common.CleanItemStore;
import com.dalrevex.clearmaster.common.DialogType;
import com.dalrevex.clearmaster.data.CleanCache;
import com.dalrevex.clearmaster.data.CleanConfig;
import com.dalrevex.clearmaster.data.CleanDatabase;
import com.dalrevex.clearmaster.data.CleanRepository;
import com.dalrevex.clearmaster.data.DataManager;
import com.dalrevex.clearmaster.data.SystemAction;
import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.presenter.CleanContract;
import com.dalrevex.clearmaster.presenter.CleanPresenterImpl;
import com.dalrevex.clearmaster.utils.CleanPrefs;
import com.dalrevex.clearmaster.utils.LogUtil;
import com.dalrevex.clearmaster.utils.NetworkUtil;
import com.dalrevex.clearmaster.utils.ScreenUtil;
import com.dalrevex.clearmaster.utils.model.CleanResultModel;
import com.dalrevex.common.utils.ServiceBinder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class MindCleanService extends Service implements CleanContract.CleanView {
    private static final String TAG = MindCleanService.class.getSimpleName();

    CleanContract.CleanPresenter cleanPresenter;
    private ScreenReceiver screenReceiver;
    private UnlockHandler unlockHandler = new UnlockHandler(this);
    private TelephonyManager telephonyManager;
    private final CallStateListener callStateListener = new CallStateListener();
    private boolean isIdle = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showNotification();
        CleanConfig cleanConfig = CleanConfig.getInstance();
        CleanCache cleanCache = CleanDatabase.getCache(this);
        DataManager dataManager = DataManager.getInstance();
        dataManager.init(this);
        // Asks the system media scanner to rescan before the first scan so file results are
        // current.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Environment.getExternalStorageDirectory())));
        CleanRepository cleanRepository = CleanRepository.getInstance();
        SystemAction systemAction = new SystemAction();
        cleanPresenter = new CleanPresenterImpl(getApplicationContext(), cleanConfig, cleanCache,
                cleanRepository, systemAction, dataManager);
        LogUtil.debug(TAG, "CleanerService CleanerServicePresenter");
        // Results from the presenter come back through the CleanView callbacks below, each of
        // which turns them into a broadcast.
        cleanPresenter.attachView(this);

        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.USER_PRESENT");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Only unlock and screen-on broadcasts are registered; the receiver is unregistered in
        // onDestroy.
        registerReceiver(screenReceiver, filter);
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The call state listener keeps isIdle current so no cleanup dialog is shown during a
        // ringing or active call; it is removed in onDestroy.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        ServiceBinder.INSTANCE.bind(this, screenReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenReceiver != null) {
            this.unregisterReceiver(screenReceiver);
        }
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        ServiceBinder.INSTANCE.unbind();
        EventBus.getDefault().post(new ServiceStopEvent());
    }

    private void showNotification() {
        LogUtil.debug(TAG, "showNotification");
        NotificationUtil.Callback listener = new NotificationUtil.Callback() {
            @Override
            public boolean onNotify(int notifyId, Notification notification) {
                // From Android O a started service must call startForeground, so the notification
                // is always posted there and then removed after one second when the screen is on;
                // returning false tells the helper not to show it again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(notifyId, notification);
                    if (ScreenUtil.isScreenOn()) {
                        unlockHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopForeground(true);
                                LogUtil.debug(TAG, "stopForeground");
                            }
                        }, 1000);
                    }
                    return false;
                } else {
                    // Before O the notification is shown only while the screen is off.
                    return !ScreenUtil.isScreenOn(); // 锁屏后才显示
                }
            }

            @Override
            public void onCancel() {
            }
        };

        int notifyId = NotificationHelper.show(MindCleanService.this, listener);

        // A second foreground call with a plain notification that opens the main activity keeps
        // the service in the foreground even if the helper did not post one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(notifyId, NotificationBuilder.build(this,
                    getResources().getString(R.string.app_name), "点击打开应用",
                    R.mipmap.ic_launcher,
                    new Intent(this, MindClearActivity.class))
            );
        }

        //通知开关关闭时隐藏通知
        if (!CleanPrefs.getInstance().isNotificationEnabled()) {
            LogUtil.debug(TAG, "showNotification close!");
            if (ScreenUtil.isScreenOn()) {
                unlockHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopForeground(true);
                        LogUtil.debug(TAG, "stopForeground");
                    }
                }, 1000);
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug(TAG, "onStartCommand: " + intent);
        // Every start command on O and later repeats the foreground notification because each
        // startForegroundService call requires it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification();
        }
        // A start without an action has nothing to run, so only this start id is stopped; earlier
        // starts still in progress keep the service alive.
        if (intent == null || null == intent.getAction()) {
            stopSelf(startId);
            LogUtil.debug(TAG, "stop self: " + startId);
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        LogUtil.debug(TAG, "onStartCommand ACTION: " + action);
        switch (action) {
            case "com.dcgjyandroid.server.ctsion.intent.CLEAN":
                int type = intent.getIntExtra("clean_type", -1);
                // Clean type 16 uses the memory item list; every other type, including the default
                // -1, uses the general clean items.
                if (type == 16) {
                    cleanPresenter.clean(type, CleanItemStore.getInstance().getMemoryItems());
                } else {
                    cleanPresenter.clean(type, CleanItemStore.getInstance().getCleanItems());
                }
                break;
            case "com.dcgjyandroid.server.ctsion.intent.SCAN_ALL":
            case "com.dcgjyandroid.server.ctsion.intent.SCAN_ALL_BY_USER":
            case "com.dcgjyandroid.server.ctsion.intent.SCAN_BY_ALARM":
                cleanPresenter.scanAll();
                break;

            case "com.dcgjyandroid.server.ctsion.intent.LARGE_FILE":
                // The large file limit is set before each scan so earlier settings do not carry
                // over.
                cleanPresenter.setLargeFileLimit(10);
                cleanPresenter.scanLargeFiles(getApplicationContext(), false);
                break;

            case "com.dcgjyandroid.server.ctsion.intent.REDUNDANCY":
                cleanPresenter.scanRedundancy();
                break;

            case "com.dcgjyandroid.server.ctsion.intent.PHOTO":
                cleanPresenter.scanPhotos();
                break;

            case "com.dcgjyandroid.server.ctsion.intent.SHORT_VIDEO":
                cleanPresenter.scanShortVideos();
                break;

            case "com.dcgjyandroid.server.ctsion.intent.APK":
                cleanPresenter.scanApks();
                break;

            case "com.dcgjyandroid.server.ctsion.intent.QUICK_CACHE":
                if (cleanPresenter != null) {
                    cleanPresenter.quickScanCache();
                }
                break;

            case "com.dcgjyandroid.server.ctsion.intent.QUICK_PHOTO_CACHE":
                if (cleanPresenter != null) {
                    cleanPresenter.quickScanPhotoCache();
                }
                break;

            case "com.dcgjyandroid.server.ctsion.intent.CLEAN_MEMORY":
                if (cleanPresenter != null) {
                    cleanPresenter.cleanMemory(9);
                }
                break;

            case "com.dcgjyandroid.server.ctsion.intent.QUICK_CLEAN_CACHE":
                if (cleanPresenter != null) {
                    List<String> ids = CleanItemStore.getInstance().getQuickCleanIds();
                    cleanPresenter.quickClean(26, ids, MindClearFragment.quickCleanData);
                }
                break;
            case "com.dcgjyandroid.server.ctsion.intent.SCAN_WECHAT":
                if (cleanPresenter != null) {
                    cleanPresenter.scanWechat();
                }
                break;
            default:
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onLargeFileResult(final String event, CleanResultModel model) {
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.LARGE_FILE");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onMemoryCleanResult(String event, String size) {
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.CLEAN_MEMORY_RESULT");
        intent.putExtra("event", event);
        intent.putExtra("clean_size", size);
        sendBroadcast(intent);
    }

    @Override
    public void onMemorySize(long memorySize) {

    }

    @Override
    public void onLargeFileEvent(String event) {
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.LARGE_FILE");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onRedundancyEvent(String event) {
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.REDUNDANCY");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onPhotoEvent(String event) {
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.PHOTO");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onEvent(String event, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onApkEvent(String event) {
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.APK");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onShortVideoEvent(String event) {
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.SHORT_VIDEO");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onCleanResult(String event, long cleanSize, List<Object> caches) {
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.CLEAN");
        intent.putExtra("event", event);
        intent.putExtra("clean_size", cleanSize);
        sendBroadcast(intent);
    }

    @Override
    public void onQuickCacheResult(String event, long cleanSize, List<Object> caches) {
        // 发送广播
        if ("complete".equals(event)) {
            // Only a completed quick cache scan stores its size; progress events are broadcast
            // without saving it.
            CleanPrefs.getInstance().setQuickCacheSize(cleanSize);
        }
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.QUICK_CACHE");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onQuickCleanResult(String event, long cleanSize, List<Object> caches) {
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.QUICK_CLEAN_CACHE");
        intent.putExtra("event", event);
        intent.putExtra("clean_size", cleanSize);
        sendBroadcast(intent);

        // The quick clean is marked done with its time on every result event, not only on
        // completion.
        CleanPrefs.getInstance().setQuickCleanDone(true);
        CleanPrefs.getInstance().setQuickCleanTime(System.currentTimeMillis());
    }

    @Override
    public void onQuickPhotoCacheEvent(String event) {
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.QUICK_PHOTO_CACHE");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onScanFinished() {
        Intent intent = new Intent("com.dcgjyandroid.server.ctsion.intent.SCAN_FINSISH");
        intent.putExtra("event", "complete");
        sendBroadcast(intent);
        // The service stops after the full scan finishes, so the next request starts it again.
        stopSelf();
    }

    /**
     * The handler holds the service weakly so pending messages do not keep a destroyed service
     * alive.
     */
    protected static class UnlockHandler extends Handler {

        private WeakReference<MindCleanService> serviceRef;

        public UnlockHandler(MindCleanService service) {
            serviceRef = new WeakReference<MindCleanService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "MyHandler handleMessage");
            if (serviceRef == null) {
                return;
            }
            final MindCleanService service = serviceRef.get();
            if (service == null) {
                return;
            }
            // Any message reaching this handler triggers the unlock logic; posted runnables do not
            // reach handleMessage.
            service.handlePhoneUnlocked();
        }
    }

    private class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            LogUtil.debug(TAG, "onCallStateChanged:" + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    isIdle = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isIdle = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    isIdle = false;
                    break;
                default:
                    // Unknown states count as idle so the dialog is not blocked forever.
                    isIdle = true;
                    break;
            }
            super.onCallStateChanged(state, phoneNumber);
        }

    }

    /**
     * The checks run in order: clean time, allowed package or top app, then call state; any
     * failure shows no dialog.
     */
    private void handlePhoneUnlocked() {
        if (!CleanPrefs.getInstance().isCleanTime(System.currentTimeMillis())) {
            LogUtil.debug(TAG, "PhoneUnlockedReceiver clean time is not now!");
            return;
        }

        if(!isShowDialogAllowed()){
            LogUtil.debug(TAG, "handle isShowDialog false");
            return;
        }


        LogUtil.debug(TAG, "PhoneUnlockedReceiver isIdle:" + isIdle);
        if (!isIdle) {
            LogUtil.debug(TAG, "PhoneUnlockedReceiver phone is not isIdle!");
            return;
        }

        // 随机选择一种弹窗类型
        int index = new Random().nextInt(7) + 1;
        LogUtil.debug(TAG, "handle type:" + index);
        if (index == DialogType.POWER) {
            // canShowScreen records the show time for this type, so each type has its own interval
            // as well as the shared last dialog time set next.
            if (!canShowScreen("com.dalrevex.clearmaster.cleaner://home/storage/power")) {
                return;
            }
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            CleanDialogActivity.showCleanDialog(MindCleanService.this,"com.dalrevex.clearmaster.cleaner://home/storage/power");
        }else if (index == DialogType.COOLDOWN){
            if (!canShowScreen("com.dalrevex.clearmaster.cleaner://home/storage/cooldown")) {
                return;
            }
            //提示降温结果
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            CleanDialogActivity.showCleanDialog(MindCleanService.this,"com.dalrevex.clearmaster.cleaner://home/storage/cooldown");
        }else if (index == DialogType.VIRUS_UPDATE){
            if (!canShowScreen("com.dalrevex.clearmaster.cleaner://home/storage/virusupdate")) {
                return;
            }
            //提示病毒库更新
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            CleanDialogActivity.showCleanDialog(MindCleanService.this,"com.dalrevex.clearmaster.cleaner://home/storage/virusupdate");
        } else if (index == DialogType.ACCELERATE) {
            if (!canShowScreen("com.dalrevex.clearmaster.cleaner://home/storage/accelerate")) {
                return;
            }
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            CleanDialogActivity.showCleanDialog(MindCleanService.this,"com.dalrevex.clearmaster.cleaner://home/storage/accelerate");
        }else if (index == DialogType.SAFE_SCAN){
            if (!canShowScreen("com.dalrevex.clearmaster.cleaner://home/storage/safescan")) {
                return;
            }
            //提示安全扫描
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            CleanDialogActivity.showCleanDialog(MindCleanService.this,"com.dalrevex.clearmaster.cleaner://home/storage/safescan");
        }else if (index == DialogType.WECHAT){
            if (!canShowScreen("com.dalrevex.clearmaster.cleaner://home/storage/wechat")) {
                return;
            }
            //提示微信垃圾
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            CleanDialogActivity.showCleanDialog(MindCleanService.this,"com.dalrevex.clearmaster.cleaner://home/storage/wechat");
        }else if (index == DialogType.QUICK_CLEAN){
            if (!canShowScreen("com.dalrevex.clearmaster.cleaner://home/storage/quickclean")) {
                return;
            }
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            CleanDialogActivity.showCleanDialog(MindCleanService.this,"com.dalrevex.clearmaster.cleaner://home/storage/quickclean");
        }
    }

    /**
     * Passing the check also stamps the time for this type, so a true result must be followed by
     * showing the dialog.
     */
    private boolean canShowScreen(String type) {
        if (!CleanPrefs.getInstance().isScreenTime(type, System.currentTimeMillis())) {
            LogUtil.debug(TAG, "showScreen clean time is not now!");
            return false;
        }
        LogUtil.debug(TAG, "showScreen:" + type);
        CleanPrefs.getInstance().setScreenTime(type, System.currentTimeMillis());

        return true;
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are logged; the unlock action also sends the handler its message,
            // which runs handlePhoneUnlocked.
            String action = intent.getAction();
            LogUtil.debug(TAG, "PhoneUnlockedReceiver:" + action);
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                unlockHandler.sendEmptyMessage(0);
            }

        }
    }

    /**
     * 判断是否允许拉起清理弹窗
     */
    private boolean isShowDialogAllowed() {
        // Either the package itself or the top app being allowed is enough to show a dialog.
        boolean allowCurrentPackage = NetworkUtil.isPackageAllowed(this, getPackageName());
        boolean allowTop = NetworkUtil.isTopAllowed(this);
        return allowCurrentPackage || allowTop;
    }

}
