/*
 * Tests QuickCleanActivity's result sentence and MindClearFragment's stored state for each id. The
 * result page builds its sentence from clean_type and the clean_extra_data strings. It shows a
 * done-recently sentence for scan_size -1, and for a direct entry that has no extra data. Clean
 * times live in the mind_clear preferences under one key per id and count as recent for less than
 * CLEAN_INTERVAL_MS. The direct-in mark is set, read and cleared separately for each id.
 */
package com.dalrevex.clearmaster.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.fragment.MindClearFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanFlowTest {

    @Test
    public void resultPageShowsExtraDataOrThatItWasDoneRecently() {
        // Type 31 fills its sentence with the count 5 and the minutes 42.
        assertEquals("已优化 5 个耗电应用，延长待机 42 分钟", resultText(new Intent()
                .putExtra("clean_type", 31).putExtra("clean_extra_data", new String[]{"5", "42"})));
        // Type 32 with the direct-in flag still shows its normal sentence, because extra data is
        // present.
        assertEquals("网络安全，网速提升 25%", resultText(new Intent().putExtra("clean_type", 32)
                .putExtra("clean_is_direct_in", true).putExtra("clean_extra_data", new String[]{"25"})));
        assertEquals("省电优化刚刚已完成，手机状态良好", resultText(new Intent()
                .putExtra("clean_type", 31).putExtra("scan_size", -1)));
        assertEquals("微信清理刚刚已完成，手机状态良好", resultText(new Intent()
                .putExtra("clean_type", 11).putExtra("clean_is_direct_in", true)));
    }

    @Test
    public void functionStateIsKeptPerId() {
        // Robolectric starts each test with empty preferences, so id 106 has no clean time yet.
        assertFalse(MindClearFragment.isCleanedRecently(106));
        MindClearFragment.saveCleanTime(106);
        assertTrue(MindClearFragment.isCleanedRecently(106));
        assertFalse(MindClearFragment.isCleanedRecently(117));
        // The stored time is CLEAN_INTERVAL_MS in the past, so by the check it is at least that
        // old and no longer recent. commit writes the value before returning.
        RuntimeEnvironment.getApplication().getSharedPreferences("mind_clear", 0).edit()
                .putLong("clean_time_106", System.currentTimeMillis() - MindClearFragment.CLEAN_INTERVAL_MS).commit();
        assertFalse(MindClearFragment.isCleanedRecently(106));

        MindClearFragment.setDirectIn(120);
        assertTrue(MindClearFragment.isDirectIn(120));
        // Marks are kept per id, so marking 120 leaves 107 unmarked.
        assertFalse(MindClearFragment.isDirectIn(107));
        MindClearFragment.clearDirectIn(120);
        assertFalse(MindClearFragment.isDirectIn(120));
    }

    private static String resultText(Intent intent) {
        // setup runs the page through create, start and resume before its result text is read.
        QuickCleanActivity activity = Robolectric.buildActivity(QuickCleanActivity.class, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
    }
}
