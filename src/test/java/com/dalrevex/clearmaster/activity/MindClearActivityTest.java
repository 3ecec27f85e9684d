/*
 * Tests the two ways into a function from this home screen. Clicking the entry with the Wi-Fi
 * check text opens SafeWifiInnerActivity and marks id 120 as entered directly. A power deep link
 * opens PowerInnerActivity, while the cool-down link starts no activity.
 */
package com.dalrevex.clearmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.model.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MindClearActivityTest {

    @Test
    public void entryOpensItsScreen() {
        MindClearActivity activity = Robolectric.buildActivity(MindClearActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Wi-Fi 安全检测", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the entry label. The call throws if no view
        // has that text.
        found.get(0).performClick();

        assertEquals(SafeWifiInnerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The click also records id 120 as entered directly, and MindClearFragment reads that mark
        // back.
        assertTrue(MindClearFragment.isDirectIn(120));
    }

    @Test
    public void deepLinkOpensItsScreenAndUnknownOneStaysHome() {
        assertEquals(PowerInnerActivity.class.getName(),
                shadowOf(open(Constants.DEEP_LINK_POWER)).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(open(Constants.DEEP_LINK_COOL_DOWN)).getNextStartedActivity());
    }

    /**
     * Builds the home screen with an ACTION_VIEW intent that carries the link, and runs it through
     * setup, which covers create, start and resume.
     */
    private static MindClearActivity open(String link) {
        return Robolectric.buildActivity(MindClearActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }
}
