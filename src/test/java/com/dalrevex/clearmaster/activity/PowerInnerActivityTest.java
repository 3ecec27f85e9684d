/*
 * Tests the power-saving screen. It lists the three user apps installed in setUp and leaves out
 * the system one. Each row turns from the optimizing label to the optimized label about 600 ms
 * apart. The screen then finishes and opens QuickCleanActivity with clean type 31 and two numeric
 * strings. A start made right after a full run skips the screen and opens the result with
 * scan_size -1.
 */
package com.dalrevex.clearmaster.activity;

import static com.dalrevex.clearmaster.activity.TestApps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerInnerActivityTest {
    private static final String[] APPS = {"Alpha", "Beta", "Gamma"};

    @Before
    public void setUp() {
        // Io-scheduler work runs on the calling thread, so the app list is loaded during launch.
        // tearDown resets this so that later tests get the normal scheduler.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        for (String name : APPS) install("com.example." + name.toLowerCase(), name, false);
        // A system app. The list size check below shows that the screen leaves it out.
        install("com.example.phone", "Phone", true);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Runs the screen from its start to the result page it opens, and returns that page's intent. */
    private Intent runToResult() {
        PowerInnerActivity.start(app());
        PowerInnerActivity activity = launch(PowerInnerActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three rows, one for each user app in install order.
        assertEquals(APPS.length, list.getAdapter().getItemCount());
        for (int i = 0; i < APPS.length; i++) {
            assertEquals(APPS[i], rowText(list, i, R.id.tv_name));
            assertEquals("优化中", rowText(list, i, R.id.tv_status));
            idle(620); // 600 ms per item and a frame or two
            assertEquals("已优化", rowText(list, i, R.id.tv_status));
        }
        // After the last row, the screen needs about one more second to finish and open the
        // result.
        idle(1100);
        assertTrue(activity.isFinishing());
        return nextStarted();
    }

    @Test
    public void runsEachAppThenShowsTheResult() {
        Intent result = runToResult();
        assertEquals(QuickCleanActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(31, result.getIntExtra("clean_type", 0));
        String[] numbers = result.getStringArrayExtra("clean_extra_data");
        assertEquals(2, numbers.length);
        // parseInt throws NumberFormatException on any non-integer entry, which fails the test.
        for (String n : numbers) Integer.parseInt(n);
    }

    @Test
    public void aStartRightAfterGoesStraightToTheResult() {
        runToResult();
        // The result intent from runToResult was already taken, so the next started intent comes
        // from this second start.
        PowerInnerActivity.start(app());
        Intent result = nextStarted();
        assertEquals(QuickCleanActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(31, result.getIntExtra("clean_type", 0));
        // The -1 marker makes the result page show its done-recently sentence, as CleanFlowTest
        // checks.
        assertEquals(-1, result.getIntExtra("scan_size", 0));
    }
}
