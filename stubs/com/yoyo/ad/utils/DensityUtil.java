// Stand-in for DensityUtil of the ad SDK the app was built with: only the members the app calls.
package com.yoyo.ad.utils;

import android.content.Context;

public final class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
