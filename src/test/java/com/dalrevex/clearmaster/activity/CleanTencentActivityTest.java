/*
 * Robolectric tests of the clean screen for the com.tencent.mm package. When that package is
 * installed as a user app, the screen cleans four named rows one after another. Each row shows its
 * in-progress label for about 800 ms, and its share of the total is then added to the size text.
 * After the last row the screen opens QuickCleanActivity with clean type 11 and the formatted
 * total. When the package is absent, start only shows a toast.
 */
package com.dalrevex.clearmaster.activity;

import static com.dalrevex.clearmaster.activity.TestApps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;
import com.obrinex.fraud.utils.SizeFormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CleanTencentActivityTest {
    /**
     * The byte total passed to start. Each row adds a fraction of it, so row 0 alone adds roughly
     * 280,000,000.
     */
    private static final long TOTAL = 1000000000L;

    /**
     * Reads the status text of the four rows, top to bottom.
     */
    private String[] states(RecyclerView list) {
        String[] states = new String[4];
        for (int i = 0; i < 4; i++) states[i] = rowText(list, i, R.id.tv_status);
        return states;
    }

    @Test
    public void cleansTheFourItemsInOrderThenShowsTheResult() {
        install("com.tencent.mm", "微信", false);
        CleanTencentActivity.start(app(), TOTAL, "");
        CleanTencentActivity activity = launch(CleanTencentActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView size = activity.findViewById(R.id.tv_size);
        String[] names = {"日志文件", "缓存文件", "朋友圈缓存", "公众号缓存"};
        float[] shares = {0.28f, 0.45f, 0.19f, 0.08f};
        long cleaned = 0;
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], rowText(list, i, R.id.tv_name));
            // Rows before i must show the done label, row i the in-progress label, and later rows
            // the waiting label.
            String[] expected = {"等待清理", "等待清理", "等待清理", "等待清理"};
            for (int j = 0; j < i; j++) expected[j] = "已清理";
            expected[i] = "清理中";
            assertArrayEquals(expected, states(list));
            // After 800 ms the current row is finished and its share is counted. With the 200 ms
            // below, each row takes one second.
            idle(800);
            // This is the same long times float product truncated to long, summed row by row, so
            // the text is compared with the formatted running total.
            cleaned += (long) (TOTAL * shares[i]);
            assertEquals(SizeFormatUtil.formatSize(cleaned), size.getText().toString());
            idle(200);
        }
        assertArrayEquals(new String[]{"已清理", "已清理", "已清理", "已清理"}, states(list));
        // After the last row the screen waits about one more second before it opens the result.
        idle(1000);

        Intent result = nextStarted();
        assertEquals(QuickCleanActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(11, result.getIntExtra("clean_type", 0));
        // The extra data is a one-element array that holds the formatted total of all four shares.
        assertArrayEquals(new String[]{SizeFormatUtil.formatSizeString(cleaned)},
                result.getStringArrayExtra("clean_extra_data"));
    }

    @Test
    public void withoutWeChatOnlyToasts() {
        // No app was installed in this test, so the com.tencent.mm package is unknown to the
        // package manager.
        CleanTencentActivity.start(app());
        idle(100);
        assertEquals("您还未安装微信！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
