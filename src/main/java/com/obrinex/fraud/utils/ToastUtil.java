/*
 * Shows short toasts through the app context, resolving a string resource id to text first.
 */
package com.obrinex.fraud.utils;

import android.widget.Toast;

import com.obrinex.fraud.InitApp;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(InitApp.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(InitApp.getAppContext().getString(resId));
    }
}
