package com.dalrevex.clearmaster.quick.security.viewmodel;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrevex.clearmaster.model.Constants;
import com.dalrevex.clearmaster.quick.security.database.SafeInfoItem;
import com.dalrevex.clearmaster.quick.security.ui.ScanStateHelper;
import com.obrinex.fraud.InitApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Scans the installed apps one by one on a worker thread. States: 1 started, 2 scanning, 3 apps
 * checked, 4 safe level known, 5 done; progress is the share of apps checked, 0..100. Results
 * reach the main thread through one handler, so every state arrives, in order, after the data it
 * announces.
 */
public class SafeScanViewModel extends ViewModel {

    /**
     * Checked before the medium list, so an app that requests permissions from both lists is
     * RISK_HIGH.
     */
    private static final List<String> HIGH_RISK_PERMISSIONS = Arrays.asList(
            Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE);
    private static final List<String> MEDIUM_RISK_PERMISSIONS = Arrays.asList(
            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.REQUEST_INSTALL_PACKAGES);
    /** The app checks are spread over this time so the page can be seen. */
    private static final long SCAN_TIME = 2000;
    /**
     * The pause between states 3, 4 and 5, so each state shows for a moment.
     */
    private static final long STATE_PAUSE = 300;

    private final MutableLiveData<Integer> scanState = new MutableLiveData<>();
    private final MutableLiveData<Float> progress = new MutableLiveData<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SafeInfoViewModel infoViewModel;
    /**
     * Marks the current scan. post compares against it to drop updates from a stopped scan.
     */
    private Thread scanThread;

    public LiveData<Integer> getScanState() {
        return scanState;
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    public void startScan(SafeInfoViewModel infoViewModel) {
        this.infoViewModel = infoViewModel;
        restartScan();
    }

    /** Stops a running scan and scans again from the first app. */
    public void restartScan() {
        // The old thread is interrupted and replaced first, so its queued updates fail the
        // identity check in post.
        stopScan();
        scanThread = new Thread(this::scan, "safe-scan");
        scanThread.start();
    }

    private void stopScan() {
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
    }

    private void scan() {
        try {
            postState(1);
            Context context = InitApp.getAppContext();
            List<PackageInfo> apps = ScanStateHelper.getInstance(context).getInstalledApps();
            postState(2);
            List<SafeInfoItem> items = new ArrayList<>();
            for (int i = 0; i < apps.size(); i++) {
                PackageInfo app = apps.get(i);
                // The scanner does not rate itself.
                if (!app.packageName.equals(context.getPackageName())) {
                    String label = String.valueOf(app.applicationInfo.loadLabel(context.getPackageManager()));
                    items.add(new SafeInfoItem(app.packageName, label, rate(app)));
                }
                // Example: with 50 apps, the 10th app gives 20.0 and the last gives 100.0.
                float share = 100f * (i + 1) / apps.size();
                post(() -> progress.setValue(share));
                // Example: 2000 ms over 50 apps sleeps 40 ms per app. The division is integer, so
                // more than 2000 apps sleep 0 ms. An empty list skips the loop and never divides.
                Thread.sleep(SCAN_TIME / apps.size());
            }
            // The items are posted before state 3 and the handler keeps the order, so observers of
            // state 3 find the new list set.
            post(() -> infoViewModel.setSafeInfo(items));
            postState(3);
            Thread.sleep(STATE_PAUSE);
            postState(4);
            Thread.sleep(STATE_PAUSE);
            postState(5);
        } catch (InterruptedException e) {
            // stopped by a restart or when the page goes away
        }
    }

    private void postState(int state) {
        post(() -> scanState.setValue(state));
    }

    /** Runs the update on the main thread unless the posting scan was stopped meanwhile. */
    private void post(Runnable update) {
        // Taken on the scan thread and compared later on the main thread.
        Thread scan = Thread.currentThread();
        mainHandler.post(() -> {
            if (scan == scanThread) {
                update.run();
            }
        });
    }

    /**
     * The rating rule: a system app has NO_RISK; any other app that requests a permission to
     * send or read SMS or to place calls is RISK_HIGH, else one that may draw over other apps or
     * install packages is RISK_MEDIUM, else NO_RISK.
     */
    private static int rate(PackageInfo app) {
        // A null requestedPermissions means the app requests no permissions.
        if ((app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || app.requestedPermissions == null) {
            return Constants.ScanInfo.NO_RISK;
        }
        List<String> requested = Arrays.asList(app.requestedPermissions);
        for (String permission : HIGH_RISK_PERMISSIONS) {
            if (requested.contains(permission)) {
                return Constants.ScanInfo.RISK_HIGH;
            }
        }
        for (String permission : MEDIUM_RISK_PERMISSIONS) {
            if (requested.contains(permission)) {
                return Constants.ScanInfo.RISK_MEDIUM;
            }
        }
        return Constants.ScanInfo.NO_RISK;
    }

    @Override
    protected void onCleared() {
        // After this scanThread is null, so updates still queued are dropped.
        stopScan();
    }
}
