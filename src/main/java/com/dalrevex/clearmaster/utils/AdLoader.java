package com.dalrevex.clearmaster.utils;

import android.app.Activity;
import android.util.Log;

import java.util.List;

/**
 * Stand-in for the ad service's preloader: no ads are loaded, the requests are only logged.
 */
public class AdLoader {

    /**
     * Nothing is loaded. All arguments except activity are only written to the debug log.
     */
    public static void preload(Activity activity, int adType, int position, int count, String scene) {
        Log.d("AdLoader", "preload " + adType + " " + position + " " + count + " " + scene);
    }

    public static void preloadWithTypes(Activity activity, int adType, int position, int count, String scene,
                                        List<Integer> types) {
        // The types list is logged through its toString.
        Log.d("AdLoader", "preload " + adType + " " + position + " " + count + " " + scene + " " + types);
    }
}
