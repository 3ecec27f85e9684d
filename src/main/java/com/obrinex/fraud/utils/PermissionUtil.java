/*
 * Walks a list of permission types one entry at a time: types 1 and 2 go through a utilcode
 * PermissionUtils runtime request, while types 3 (installing unknown apps) and 4 (notifications)
 * show a bottom dialog that sends the user to a settings screen. After each entry,
 * requestPermission calls itself with the next index. The list comes from the callback's bit mask,
 * or else from the configs whose apply-process list contains the given type. When the index passes
 * the end of the list, the callback's onPermissionAccept fires. All progress is kept in static
 * fields, so a new request overwrites any chain in progress, and the host activity must pass its
 * results to handleActivityResult so that a chain paused at a settings screen can resume.
 */
package com.obrinex.fraud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.obrinex.fraud.AppState;
import com.obrinex.fraud.R;
import com.obrinex.fraud.bean.InsidePermissionNoticeConfig;
import com.obrinex.fraud.log.LogUtil;
import com.obrinex.fraud.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Permission types for the current request, rebuilt from their source on every step of the
     * chain.
     */
    private static List<Integer> permissions;
    /**
     * Kept so that handleActivityResult can resume the chain, and notifyPermissionAccepted can
     * report, after the original call has returned.
     */
    private static PermissionCallback callback;
    /**
     * The special-permission dialog for the current step; handleActivityResult dismisses it once
     * the setting is found granted.
     */
    private static CommonDialog dialog;
    /**
     * Compared by identity in handleActivityResult, so results passed in from any other activity
     * are ignored.
     */
    private static Activity requestActivity;
    public final static String[] EMPTY_STRINGS = new String[]{null};
    private static boolean forceRequest = false;

    /**
     * Type of the entry being handled; handleActivityResult uses it to tell a settings round trip
     * (3 or 4) from a runtime step (below 3).
     */
    private static Integer currentType = 0;
    /**
     * Tap on Allow adds one, and each matching handleActivityResult call adds one more; at 3 the
     * permission is checked again and the count goes back to 0.
     */
    private static Integer resultCount = 0;
    /**
     * Index of the special permission awaiting a settings result; the chain resumes at
     * currentIndex + 1.
     */
    private static int currentIndex = 0;
    private static int currentProcess = 0;

    /**
     * Set again on every step and cleared when acceptance is reported, so the fallback in
     * handleActivityResult reports at most once per request.
     */
    private static long requestTime = 0;


    /**
     * Handles the entry at currentPermissionId, then continues through callbacks or dialogs with
     * the next index; starting at 0 walks the whole list.
     */
    public static void requestPermission(Activity activity, int currentPermissionId, int currentPermissionType, PermissionCallback newPermissioncallback) {
        requestTime = System.currentTimeMillis();
        requestActivity = activity;
        callback = newPermissioncallback;

        // Only a matching config below forces the request; a bit-mask request never is.
        forceRequest = false;
        Log.d("PermissionUtil", "requestPermission: pu.getPermissionBefore() " + newPermissioncallback.getPermissionBefore());
        // A non-zero mask takes precedence over the configs; for example, mask 3 gives [1, 2].
        if (newPermissioncallback.getPermissionBefore() != 0) {
            permissions = toPermissionList(newPermissioncallback.getPermissionBefore());
        } else {
            List<InsidePermissionNoticeConfig> insidePermissionNoticeConfigList = ConfigManager.getInstance().getInsidePermissionNoticeConfigs();
            Log.d("PermissionUtil", "requestPermission1n  bb x: " + insidePermissionNoticeConfigList);

            // With no configs at all, nothing is asked and the request is reported accepted at
            // once.
            if (insidePermissionNoticeConfigList == null) {
                notifyPermissionAccepted();
                return;
            }
            // The loop does not break, so when several configs list this process type, the last
            // match supplies both the permission list and forceRequest. With no match the list
            // stays empty and the request is accepted.
            permissions = null;
            for (int i = 0; i < insidePermissionNoticeConfigList.size(); i++) {
                if (insidePermissionNoticeConfigList.get(i).getApplyProcess().contains(currentPermissionType)) {
                    permissions = insidePermissionNoticeConfigList.get(i).getApplyPermission();
                    // A matching config without a permission list ends the request as accepted,
                    // and later configs are not examined.
                    if (permissions == null) {
                        notifyPermissionAccepted();
                        return;
                    }
                    forceRequest = insidePermissionNoticeConfigList.get(i).getIsForce();

                }
            }
        }

        Log.d("PermissionUtil", "requestPermission: " + permissions);
        // An index past the end ends the chain in the else branch below; for example, with [1, 4],
        // steps 0 and 1 run and step 2 reports acceptance.
        if (permissions != null && permissions.size() > currentPermissionId) {
            currentType = permissions.get(currentPermissionId);
            // Types 3 and 4 are not runtime permissions; they leave this flow and resume it from
            // their dialog or from handleActivityResult.
            if (permissions.get(currentPermissionId) == 3 || permissions.get(currentPermissionId) == 4) {
                requestSpecialPermission(activity, permissions.get(currentPermissionId), currentPermissionId, currentPermissionType, newPermissioncallback);
                return;
            }

            String finalPermission;
            // Types 1 and 2 map to the permission group names that PermissionUtils takes.
            if (currentType == 1) {
                finalPermission = "PHONE";
            } else if (currentType == 2) {
                finalPermission = "STORAGE";
            } else {
                finalPermission = "";
            }

            // A type that is already granted moves straight on to the next index without a prompt.
            if (!PermissionUtils.isGranted(new String[]{finalPermission})) {
                PermissionUtils.permission(finalPermission).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        LogUtil.debug("PermissionUtil", "finalPermission onGranted");
                        requestPermission(activity, currentPermissionId + 1, currentPermissionType, newPermissioncallback);
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        LogUtil.debug("PermissionUtil", "finalPermission onDenied" + deniedForever + "  " + forceRequest + "  " + deniedForever.size());
                        // Under a forced config, a denial without "don't ask again" closes the
                        // activity, while a permanent or unforced denial moves on to the next
                        // entry.
                        if (forceRequest && deniedForever.size() == 0) {
                            activity.finish();
                        } else {
                            requestPermission(activity, currentPermissionId + 1, currentPermissionType, newPermissioncallback);
                        }
                    }
                }).request();
            } else {
                LogUtil.debug("PermissionUtil", currentType + " finalPermission is onDenied" + finalPermission);
                requestPermission(activity, currentPermissionId + 1, currentPermissionType, newPermissioncallback);
            }
        } else {
            notifyPermissionAccepted();
        }
    }

    private static void requestSpecialPermission(Activity activity, Integer permissionId, int currentPermissionId, int currentPermissionType, PermissionCallback newPermissioncallback) {
        if (activity == null)
            return;

        // Kept so that handleActivityResult knows which special permission to re-check when the
        // user comes back from settings, and where the chain goes on from.
        currentType = permissionId;
        currentIndex = currentPermissionId;
        currentProcess = currentPermissionType;
        dialog = null;

        if (permissionId == 3) {
            // canRequestPackageInstalls exists from Android 8.0 (API 26) on, so older versions
            // skip this entry.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                requestPermission(activity, currentPermissionId + 1, currentPermissionType, newPermissioncallback);
                return;
            }

            boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
            LogUtil.info("requestPermission", "haveInstallPermission = " + haveInstallPermission);
            if (!haveInstallPermission) {
                // Declining finishes the activity only when the request is forced and the
                // permission is still missing. Allow opens settings and leaves the dialog up, so
                // the chain then continues only from handleActivityResult.
                dialog = new CommonDialog(activity, R.layout.dialog_permission)
                        .setGravity(Gravity.BOTTOM)
                        .setCancelable(false)
                        .setTitle("需要使用未知来源安装权限")
                        .setContent("避免安装垃圾应用，能更好的实时保护手机安全")
                        .setNegativeText("拒绝")
                        .setPositiveText("允许")
                        .setNegativeListener(v -> {
                            dialog.dismiss();
                            if (!activity.getPackageManager().canRequestPackageInstalls() && forceRequest) {
                                activity.finish();
                            } else {
                                requestPermission(activity, currentPermissionId + 1, currentPermissionType, newPermissioncallback);
                            }
                        })
                        .setPositiveListener(v -> {
                            // The dialog stays up; resultCount rising from 0 to 1 arms
                            // handleActivityResult for the return from settings.
                            openUnknownSourcesSettings(activity);
                            resultCount = resultCount + 1;
                        });
            } else {
                requestPermission(activity, currentPermissionId + 1, currentPermissionType, newPermissioncallback);
            }
        } else if (permissionId == 4) {
            boolean notificationEnabled = isNotificationEnabled(activity);
            LogUtil.info("requestPermission", "notificationEnabled = " + notificationEnabled);
            // Same flow as type 3: declining finishes or continues, and Allow waits for
            // handleActivityResult after the notification settings screen.
            if (!notificationEnabled) {
                dialog = new CommonDialog(activity, R.layout.dialog_permission)
                        .setGravity(Gravity.BOTTOM)
                        .setCancelable(false)
                        .setTitle("需要开启通知权限")
                        .setContent("拦截无用通知，让手机更加清爽流畅")
                        .setNegativeText("拒绝")
                        .setPositiveText("允许")
                        .setNegativeListener(v -> {
                            dialog.dismiss();
                            if (!isNotificationEnabled(activity) && forceRequest) {
                                activity.finish();
                            } else {
                                requestPermission(activity, currentPermissionId + 1, currentPermissionType, newPermissioncallback);
                            }
                        })
                        .setPositiveListener(v -> {
                            openNotificationSettings(activity);
                            resultCount = resultCount + 1;
                        });
            } else {
                requestPermission(activity, currentPermissionId + 1, currentPermissionType, newPermissioncallback);
            }
        }

        // dialog is a static field, cleared above, so no dialog left from an earlier request is
        // shown again.
        if (dialog != null) dialog.show();
    }

    /**
     * 打开"安装未知来源"权限设置界面
     */
    private static void openUnknownSourcesSettings(Activity activity) {
        if (activity != null) {
            Uri packageUri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            try {
                // Any launch exception is dropped, and the launch time below is recorded either
                // way.
                activity.startActivityForResult(intent, 0x90c);
            } catch (Exception e) {
            }
            AppState.settingsLaunchTime = System.currentTimeMillis();
        }
    }

    /**
     * Reports the app-wide notification switch through NotificationManagerCompat.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Activity activity) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);
        boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        Log.d("PermissionUtil", "requestNotificationListenerPermission: " + areNotificationsEnabled);

        // When notifications are already on, no screen opens and settingsLaunchTime is left
        // unchanged.
        if (!areNotificationsEnabled) {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                // On Lollipop and later, the app notification screen is targeted by package and
                // uid extras; earlier versions open the app details screen for this package.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", activity.getPackageName());
                    intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                    Log.d("PermissionUtil", "requestNotificationListenerPermission:1 " + areNotificationsEnabled);
                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                }
                activity.startActivityForResult(intent, 0x90b);
                AppState.settingsLaunchTime = System.currentTimeMillis();
            } catch (Exception e) {
                Log.d("PermissionUtil", "requestNotificationListenerPermission: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only for the activity that started the request.
     */
    public static void handleActivityResult(Activity activity) {
        Log.d("PermissionUtil", "onActivityResult: " + isNotificationEnabled(activity));
        // After Allow, resultCount is 1. The first matching call raises it to 2 and does nothing
        // more, and the second raises it to 3 and checks the permission again.
        if (activity == requestActivity && resultCount > 0) {
            resultCount = resultCount + 1;
            Log.d("PermissionUtil", "onActivityResult1: ");
            if (currentType == 4 && resultCount >= 3) {
                resultCount = 0;
                boolean flag = isNotificationEnabled(activity);
                // If the setting is still off, the count is already 0 and the dialog stays up, so
                // the user can tap Allow or decline again.
                if (flag) {
                    if (dialog != null) dialog.dismiss();
                    Log.d("PermissionUtil", "onActivityResult2: " + isNotificationEnabled(activity));
                    requestPermission(activity, currentIndex + 1, currentProcess, callback);
                } else {
                    Log.d("PermissionUtil", "onActivity     v    Result3: " + isNotificationEnabled(activity));
                }
            } else if (currentType == 3 && resultCount >= 3) {
                resultCount = 0;
                if (requestActivity.getPackageManager().canRequestPackageInstalls()) {
                    if (dialog != null) dialog.dismiss();
                    Log.d("PermissionUtil", "onActivityResult2: " + isNotificationEnabled(activity));
                    requestPermission(activity, currentIndex + 1, currentProcess, callback);
                } else {
                    Log.d("PermissionUtil", "onActivityResult3: " + isNotificationEnabled(activity));
                }
            }
        } else if (activity == requestActivity && resultCount == 0 && currentType < 3 && requestTime != 0 && callback != null) {
            notifyPermissionAccepted();
        }
    }

    private static void notifyPermissionAccepted() {
        // With no callback, nothing is reported and requestTime stays set.
        if (callback != null) {
            callback.onPermissionAccept();
            requestTime = 0;
        }
    }

    // Maps the permission bit flags (1, 2, 8, 16) to permission types 1 to 4
    private static ArrayList<Integer> toPermissionList(int permissionBefore) {
        // For example, 25 (16 + 8 + 1) gives [1, 3, 4]. The bit of value 4 is not read, and zero
        // or negative masks give an empty list.
        ArrayList<Integer> permission = new ArrayList<>();
        if (permissionBefore > 0) {
            if ((permissionBefore & 1) != 0) {
                permission.add(1);
            }

            if ((permissionBefore & 2) != 0) {
                permission.add(2);
            }

            if ((permissionBefore & 8) != 0) {
                permission.add(3);
            }

            if ((permissionBefore & 0x10) != 0) {
                permission.add(4);
            }
        }
        return permission;
    }

}
