// Stand-in for PermissionUtils of the AndroidUtilCode library: only the members the app calls. It
// shows no system prompt: a request is answered from the permissions' real grant state.
package com.blankj.utilcode.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.obrinex.fraud.InitApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PermissionUtils {

    public interface FullCallback {
        void onGranted(List<String> granted);

        void onDenied(List<String> deniedForever, List<String> denied);
    }

    private final String[] permissions;
    private FullCallback callback;

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : expand(permissions)) {
            if (!granted(permission)) return false;
        }
        return true;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : expand(permissions)) {
            (granted(permission) ? granted : denied).add(permission);
        }
        if (callback == null) return;
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(new ArrayList<>(), denied);
        }
    }

    private static boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(InitApp.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Group names ("PHONE", "STORAGE") stand for their Android permissions; other names are taken as
     * permissions, and an empty name as none.
     */
    private static List<String> expand(String[] names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            if ("PHONE".equals(name)) {
                Collections.addAll(list, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
            } else if ("STORAGE".equals(name)) {
                Collections.addAll(list, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (name != null && !name.isEmpty()) {
                list.add(name);
            }
        }
        return list;
    }
}
