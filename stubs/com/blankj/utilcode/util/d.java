// Stand-in for the app-info helper of the AndroidUtilCode library (obfuscated as "d" in the build
// the app was written against): only the member the app calls.
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

import com.obrinex.fraud.InitApp;

public final class d {

    /**
     * Whether the package is installed.
     */
    public static boolean a(String packageName) {
        try {
            InitApp.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
