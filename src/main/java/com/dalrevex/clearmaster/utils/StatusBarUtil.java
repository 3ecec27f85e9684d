/*
 * Status bar helpers for one activity. setColor resolves a color resource before handing it to
 * BarUtils, setLightMode switches the bar's icon style, and isDarkMode reads the night bits of the
 * current configuration.
 */
package com.dalrevex.clearmaster.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;

public class StatusBarUtil {

    public static void setColor(Activity activity, int colorRes) {
        BarUtils.setStatusBarColor(activity, ContextCompat.getColor(activity, colorRes));
    }

    public static void setLightMode(Activity activity, boolean light) {
        BarUtils.setStatusBarLightMode(activity, light);
    }

    public static boolean isDarkMode(Activity activity) {
        // The mask keeps only the night bits. Only UI_MODE_NIGHT_YES counts as dark, so an
        // undefined night mode reads as light.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Whether the page's root view leaves room for the status bar.
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fits) {
        // The first child of android.R.id.content is the layout set by setContentView. If there is
        // no child yet, nothing changes, so call this after the content is set.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        }
    }
}
