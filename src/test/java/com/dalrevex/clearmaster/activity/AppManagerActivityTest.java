/*
 * Robolectric tests of the app-manager screen in its two types, with three packages installed
 * before each test and only the phone one flagged; type 0 lists the other two and uninstalls by
 * row, type 1 lists all three and opens their details page.
 */
package com.dalrevex.clearmaster.activity;

import static com.dalrevex.clearmaster.activity.TestApps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.clearmaster.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    @Before
    public void setUp() {
        // The trampoline runs io work on the calling thread at once, so the list is filled before
        // the asserts; tearDown resets it so other tests keep the real schedulers.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        install("com.example.alpha", "Alpha", false);
        install("com.example.beta", "Beta", false);
        install("com.example.phone", "Phone", true);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private AppManagerActivity open(int type) {
        // Launches through the activity's own start method rather than a hand-built intent.
        AppManagerActivity.start(app(), type);
        return launch(AppManagerActivity.class);
    }

    /**
     * Sends the system package-removed broadcast for Beta; EXTRA_REPLACING true stands for an
     * update, false for a real uninstall.
     */
    private void removeBeta(boolean replacing) {
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.beta"))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        idle(100);
    }

    private Intent clickRow(RecyclerView list, int row) {
        // The row is looked up by adapter position, so it must be laid out; the intent its action
        // button starts is returned for checking.
        list.getLayoutManager().findViewByPosition(row).findViewById(R.id.btn_action).performClick();
        return nextStarted();
    }

    @Test
    public void listsUserAppsAndDropsAnUninstalledOne() {
        AppManagerActivity activity = open(0);
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals("应用管理", text(activity, R.id.tv_title));
        assertEquals("发现 2 个应用", text(activity, R.id.head));
        assertEquals("Alpha", rowText(list, 0, R.id.tv_name));
        assertEquals("Beta", rowText(list, 1, R.id.tv_name));

        // Each row's button must build a delete intent for its own package, so the row order
        // matters here.
        for (int row = 0; row < 2; row++) {
            Intent uninstall = clickRow(list, row);
            assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
            assertEquals("package:com.example." + (row == 0 ? "alpha" : "beta"), uninstall.getDataString());
        }

        // A replacing removal must leave the list, the count and the toasts unchanged.
        removeBeta(true);
        assertEquals("发现 2 个应用", text(activity, R.id.head));
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A real removal drops Beta, recounts the header and shows the completion toast.
        removeBeta(false);
        assertEquals("发现 1 个应用", text(activity, R.id.head));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Alpha", rowText(list, 0, R.id.tv_name));
        assertEquals("卸载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetListsAllAppsAndOpensTheirDetails() {
        AppManagerActivity activity = open(1);
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals("应用重置", text(activity, R.id.tv_title));
        assertEquals("发现 3 个应用", text(activity, R.id.head));

        // Row 2 is the phone package, listed only in this type.
        Intent details = clickRow(list, 2);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.phone", details.getDataString());
    }
}
