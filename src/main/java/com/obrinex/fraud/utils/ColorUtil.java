package com.obrinex.fraud.utils;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.obrinex.fraud.InitApp;

public class ColorUtil {

    /**
     * Black with the given alpha, 0 being fully transparent.
     */
    public static int withAlpha(int alpha) {
        return withAlpha(Color.BLACK, alpha);
    }

    public static int withAlpha(int color, int alpha) {
        // Replaces the top byte: 0xFF336699 with alpha 0x80 gives 0x80336699. alpha should be
        // 0..255; higher bits are shifted out.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /**
     * The colour of a colour resource; 0, no resource, is transparent.
     */
    public static int getColor(int colorRes) {
        // Reads the app context, so it needs InitApp.onCreate to have run.
        return colorRes == 0 ? Color.TRANSPARENT : ContextCompat.getColor(InitApp.getAppContext(), colorRes);
    }
}
