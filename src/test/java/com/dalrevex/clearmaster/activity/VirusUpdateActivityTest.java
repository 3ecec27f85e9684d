/*
 * Tests the virus update screen. Its progress text reads 50% at 2500 ms and 100% at 5000 ms. About
 * 100 ms later the screen finishes and opens QuickCleanActivity. The first run in a test gives
 * clean type 19 and a second run gives 23. Back during the update opens nothing. With no active
 * network, start shows a toast and opens no screen.
 */
package com.dalrevex.clearmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
// The screen counts by System.currentTimeMillis(); instrumented, that reads the test clock.
@Config(instrumentedPackages = "com.dalrevex.clearmaster.activity.VirusUpdateActivity")
public class VirusUpdateActivityTest {

    /** Animation frames follow the test clock, so the animation plays its real length. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs one update from the start call to its end; returns the result page's clean type. */
    private static int runUpdate() {
        VirusUpdateActivity.start(TestApps.app());
        VirusUpdateActivity activity = TestApps.launch(VirusUpdateActivity.class);
        TextView progress = activity.findViewById(R.id.tv_progress);
        // launch already idled 100 ms, so the screen has run for 2500 ms in total.
        TestApps.idle(2400);
        assertEquals("50%", progress.getText().toString());
        // This brings the run to 5000 ms, where the progress text shows 100%.
        TestApps.idle(2500);
        assertEquals("100%", progress.getText().toString());
        // Even at 100%, the result is not open yet.
        assertNull(TestApps.nextStarted());
        // At 5100 ms the result is open.
        TestApps.idle(100);
        Intent next = TestApps.nextStarted();
        assertEquals(QuickCleanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next.getIntExtra("clean_type", 0);
    }

    @Test
    public void updateRunsToResultPageThenSecondRunEndsOn23() {
        assertEquals(19, runUpdate());
        // Something kept from the first run within the same test changes the second run's clean
        // type from 19 to 23.
        assertEquals(23, runUpdate());
    }

    @Test
    public void backDuringUpdateOpensNoResult() {
        VirusUpdateActivity.start(TestApps.app());
        VirusUpdateActivity activity = TestApps.launch(VirusUpdateActivity.class);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        TestApps.idle(10000);
        assertNull(TestApps.nextStarted());
    }

    @Test
    public void noNetworkShowsToastAndOpensNothing() {
        Context app = TestApps.app();
        // With no active network at all, the screen's start path has no connection to use.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VirusUpdateActivity.start(app);
        // start itself shows the toast. nextStarted is null, so no activity was launched.
        assertEquals(app.getString(R.string.no_network_no_content_tips), ShadowToast.getTextOfLatestToast());
        assertNull(TestApps.nextStarted());
    }
}
