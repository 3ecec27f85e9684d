/*
 * Tests the scan screen when it is started with type 1, whose title is the payment one. Its four
 * rows come from the detect_pays array. Each row is scanned for 1500 ms while the next one waits.
 * After the last row the screen finishes and opens QuickCleanActivity with clean type 18 and a
 * count from 1 to 6. A new intent in mid-scan restarts the rows, and back before the end opens
 * nothing.
 */
package com.dalrevex.clearmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeScanActivityTest {

    /**
     * Reads a TextView from a given child row of a plain LinearLayout. The cast fails if the id is
     * not a TextView.
     */
    private static String text(LinearLayout list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void paymentScanRunsEachRowThenOpensResult() {
        SafeScanActivity.start(TestApps.app(), 1);
        SafeScanActivity activity = TestApps.launch(SafeScanActivity.class);
        String[] pays = activity.getResources().getStringArray(R.array.detect_pays);
        LinearLayout list = activity.findViewById(R.id.layout_list);
        assertEquals("支付安全扫描", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The loop below runs over pays.length, so this row count must match the array's length.
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < pays.length; i++) {
            assertEquals(pays[i], text(list, i, R.id.tv_name));
            assertEquals("扫描中", text(list, i, R.id.tv_status));
            if (i + 1 < pays.length) {
                assertEquals("等待中", text(list, i + 1, R.id.tv_status));
            }
            // No result is opened while any row is still scanning.
            assertNull(TestApps.nextStarted());
            TestApps.idle(1500);
            assertEquals("安全", text(list, i, R.id.tv_status));
        }
        Intent next = TestApps.nextStarted();
        assertEquals(QuickCleanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(18, next.getIntExtra("clean_type", 0));
        int count = Integer.parseInt(next.getStringArrayExtra("clean_extra_data")[0]);
        assertTrue(count >= 1 && count <= 6);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newIntentScansTheRowsAgainOnce() {
        SafeScanActivity.start(TestApps.app(), 1);
        SafeScanActivity activity = TestApps.launch(SafeScanActivity.class);
        // At 1400 ms plus the 100 ms from launch, the first row is just about to finish.
        TestApps.idle(1400);
        // Sent with the same type 1, so the same four rows are rebuilt and row 0 scans again.
        activity.onNewIntent(new Intent().putExtra("type", 1));
        LinearLayout list = activity.findViewById(R.id.layout_list);
        assertEquals(4, list.getChildCount());
        assertEquals("扫描中", text(list, 0, R.id.tv_status));
        // By now 7,400 ms have passed since launch, more than the 6,000 ms the first run needed,
        // yet nothing has opened. So the first run stopped, and only the restarted scan goes on.
        TestApps.idle(5900);
        assertNull(TestApps.nextStarted());
        // 6,100 ms after the new intent, which covers four 1500 ms rows, the single result is
        // open.
        TestApps.idle(200);
        assertEquals(QuickCleanActivity.class.getName(), TestApps.nextStarted().getComponent().getClassName());
    }

    @Test
    public void backDuringScanOpensNoResult() {
        SafeScanActivity.start(TestApps.app(), 1);
        SafeScanActivity activity = TestApps.launch(SafeScanActivity.class);
        // Back is pressed while row 0 is still scanning.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Ten seconds is well past the 6 seconds a full scan takes.
        TestApps.idle(10000);
        assertNull(TestApps.nextStarted());
    }
}
