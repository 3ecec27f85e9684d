/*
 * Tests the Wi-Fi check screen. The connected Wi-Fi network is named Home, so the screen shows
 * that name without quotes. After about two and a half seconds it finishes and opens
 * QuickCleanActivity with clean type 32, a number from 10 to 40 and the direct-in flag, and it
 * clears the direct-in mark for id 120. Pressing the screen's back view during the check opens
 * nothing.
 */
package com.dalrevex.clearmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SafeWifiInnerActivityTest {

    /** Animation frames follow the test clock, so the animation plays its real length. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void checkShowsSsidThenOpensResult() {
        Context app = TestApps.app();
        // The connectivity shadow reports a connected Wi-Fi network as the active one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        // getSSID wraps the name in double quotes, but the screen's text shows Home without them.
        assertEquals("\"Home\"", info.getSSID());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Marks id 120 as entered directly before the start. The result intent then carries the
        // flag, and the mark is gone afterwards.
        MindClearFragment.setDirectIn(120);

        SafeWifiInnerActivity.start(app);
        SafeWifiInnerActivity activity = TestApps.launch(SafeWifiInnerActivity.class);
        assertEquals("当前网络：Home", ((TextView) activity.findViewById(R.id.tv_sub_desc)).getText().toString());
        // With the 100 ms from launch this is 1600 ms, and no result is open yet.
        TestApps.idle(1500);
        assertNull(TestApps.nextStarted());

        // At 2600 ms the check is over and the result is open.
        TestApps.idle(1000);
        Intent next = TestApps.nextStarted();
        assertEquals(QuickCleanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(32, next.getIntExtra("clean_type", 0));
        int number = Integer.parseInt(next.getStringArrayExtra("clean_extra_data")[0]);
        assertTrue(number >= 10 && number <= 40);
        assertTrue(next.getBooleanExtra("clean_is_direct_in", false));
        assertFalse(MindClearFragment.isDirectIn(120));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDuringCheckOpensNoResult() {
        SafeWifiInnerActivity.start(TestApps.app());
        SafeWifiInnerActivity activity = TestApps.launch(SafeWifiInnerActivity.class);
        activity.findViewById(R.id.app_back).performClick();
        assertTrue(activity.isFinishing());
        TestApps.idle(10000);
        assertNull(TestApps.nextStarted());
    }
}
