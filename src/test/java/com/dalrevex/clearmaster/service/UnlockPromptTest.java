/*
 * Tests that a user-present broadcast, received after MindCleanService is created, starts
 * CleanDialogActivity carrying one of seven deep links. The dialog's open button must start an
 * intent for that link, which resolves to MindClearActivity, and then close the dialog. A second
 * unlock right afterwards must start nothing. While a call is off-hook no prompt appears, and it
 * does once the call is idle again. unlock sends the broadcast, idles the main looper and returns
 * the next started activity, or null if none.
 */
package com.dalrevex.clearmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.activity.CleanDialogActivity;
import com.dalrevex.clearmaster.activity.MindClearActivity;
import com.dalrevex.clearmaster.model.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The prompt after an unlock, with the service running and no prompt shown before (every link due). */
@RunWith(RobolectricTestRunner.class)
public class UnlockPromptTest {
    /**
     * The deep links a prompt may carry; the test only requires that the link is one of these
     * seven.
     */
    private static final List<String> LINKS = Arrays.asList(Constants.DEEP_LINK_POWER,
            Constants.DEEP_LINK_COOL_DOWN, Constants.DEEP_LINK_VIRUSUPDATE, Constants.DEEP_LINK_ACCELERATE,
            Constants.DEEP_LINK_SAFE_SCAN, Constants.DEEP_LINK_WECHAT, Constants.DEEP_LINK_QUICK_CLEAN);
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Created but never started and not kept: only what it registers on creation matters here.
        Robolectric.buildService(MindCleanService.class, null).create();
    }

    private Intent unlock() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the unlock started nothing, which the tests use to detect a suppressed
        // prompt.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void unlockShowsOnePromptThenWaitsForTheInterval() {
        Intent prompt = unlock();
        assertEquals(CleanDialogActivity.class.getName(), prompt.getComponent().getClassName());
        String link = prompt.getStringExtra("deep_link");
        assertTrue(link, LINKS.contains(link));

        CleanDialogActivity dialog = Robolectric.buildActivity(CleanDialogActivity.class, prompt).setup().get();
        dialog.findViewById(R.id.dialog_open).performClick();
        Intent opened = shadowOf(dialog).getNextStartedActivity();
        // The opened intent's data is the prompt's link, and the package manager resolves it to
        // MindClearActivity.
        assertEquals(link, opened.getDataString());
        assertEquals(MindClearActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertTrue(dialog.isFinishing());

        // Right after one prompt, a second unlock within the interval starts nothing.
        assertNull(unlock());
    }

    @Test
    public void noPromptDuringACall() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(unlock());
        // The same service, with the call back to idle, prompts on the next unlock.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(unlock());
    }
}
