// Stand-in for ToastUtils of the AndroidUtilCode library: only the member the app calls.
package com.blankj.utilcode.util;

import android.widget.Toast;

import com.obrinex.fraud.InitApp;

public final class ToastUtils {

    /**
     * Shows a short toast of a string resource.
     */
    public static void a(int resId) {
        Toast.makeText(InitApp.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
