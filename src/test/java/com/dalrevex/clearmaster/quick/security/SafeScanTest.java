/*
 * Tests the virus scan page, clean type 35, inside QuickCleanActivity. The installed packages'
 * requested permissions set the safe level in SafeInfoViewModel and the scan page's background
 * colour. One app with no permissions gives level 3, and one app with SYSTEM_ALERT_WINDOW gives
 * level 2. Adding an app with SEND_SMS gives level 1. The page then gives way to QuickAnimFragment
 * with a result sentence. A fragment lifecycle callback keeps the scan page's view for later
 * checks, and it can also press back at that moment.
 */
package com.dalrevex.clearmaster.quick.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieTask;
import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;
import com.dalrevex.clearmaster.quick.fragment.QuickAnimFragment;
import com.dalrevex.clearmaster.quick.security.ui.SafeScanFragment;
import com.dalrevex.clearmaster.quick.security.viewmodel.SafeInfoViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SafeScanTest {

    /**
     * Set by runScan, and read afterwards by page, assertLevel and resultText.
     */
    private QuickCleanActivity activity;

    /**
     * Installs a package that requests the given permissions. With no permissions given, the array
     * is empty.
     */
    private static void install(String pkg, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.requestedPermissions = permissions;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private Fragment page() {
        // The fragment currently shown in the activity's container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Runs the type 35 page until it leaves the scan (with back: presses back as soon as the scan
     * page shows, then closes the activity as Android does); returns the scan page's view.
     */
    private View runScan(boolean back) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickCleanActivity.class)
                .putExtra("clean_type", 35);
        ActivityController<QuickCleanActivity> controller =
                Robolectric.buildActivity(QuickCleanActivity.class, intent);
        // get returns the activity before any lifecycle step, so the callback can be registered
        // before setup adds the scan fragment.
        activity = controller.get();
        // The page's animation loads as soon as its view is made, not on a thread of its own.
        LottieTask.EXECUTOR = Runnable::run;
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        View[] scanView = new View[1];
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        if (f instanceof SafeScanFragment) {
                            scanView[0] = v;
                            if (back) {
                                // Back is pressed as soon as the scan page's view exists, before
                                // any scan progress.
                                activity.onBackPressed();
                            }
                        }
                    }
                }, false);
        controller.setup();
        if (back) {
            controller.pause().stop().destroy();
        }
        // Each round sleeps 20 ms of real time and moves the test clock 50 ms. Without back, it
        // runs until the container leaves SafeScanFragment, for at most 1000 rounds (50 s of test
        // clock). With back, it always runs 150 rounds, which is 7.5 s of test clock.
        for (int i = 0; i < 1000 && (back ? i < 150 : page() instanceof SafeScanFragment); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return scanView[0];
    }

    /** The shared safe level and the colour the scan page took. */
    private void assertLevel(View scanView, int level, int colorRes) {
        // Reads safeLevel from the activity-scoped SafeInfoViewModel. Unboxing throws if safeLevel
        // has no value.
        assertEquals(level, (int) ViewModelProviders.of(activity).get(SafeInfoViewModel.class).safeLevel.getValue());
        // The scan view's background must be a ColorDrawable, or this cast fails.
        assertEquals(ContextCompat.getColor(activity, colorRes), ((ColorDrawable) scanView.getBackground()).getColor());
    }

    private String resultText() {
        return ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void scanRunsToResultAndBackClosesIt() throws Exception {
        install("com.example.notes");
        View scanView = runScan(false);
        // The kept view still shows the final progress after its fragment was replaced.
        assertEquals("100%", ((TextView) scanView.findViewById(R.id.scan_schedule)).getText().toString());
        assertTrue(page() instanceof QuickAnimFragment);
        assertLevel(scanView, 3, R.color.virus_scan_bg);
        assertEquals("病毒查杀已完成，未发现风险", resultText());
        // On the result page, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Entered from the home page, which marks the scan as entered from there. */
    @Test
    public void appSendingSmsMakesDeviceDangerous() throws Exception {
        install("com.example.notes");
        install("com.example.sms", "android.permission.SEND_SMS", "android.permission.INTERNET");
        install("com.example.overlay", "android.permission.SYSTEM_ALERT_WINDOW");
        MindClearFragment.setDirectIn(105);
        // Two flagged apps are installed together, and the level is the most severe one, 1.
        assertLevel(runScan(false), 1, R.color.color_state_dangerous);
        assertEquals("病毒查杀已完成，发现危险应用", resultText());
    }

    @Test
    public void appDrawingOverOthersMakesDeviceRisky() throws Exception {
        install("com.example.overlay", "android.permission.SYSTEM_ALERT_WINDOW");
        assertLevel(runScan(false), 2, R.color.color_state_risk);
    }

    @Test
    public void backDuringScanLeavesWithoutResult() throws Exception {
        install("com.example.notes");
        runScan(true);
        assertTrue(activity.isFinishing());
        // The scan was left before the container ever reached the result fragment.
        assertFalse(page() instanceof QuickAnimFragment);
    }
}
