/*
 * Tests PermissionUtil's request chain using a plain Activity and a PermissionCallback built by
 * callback, whose getPermissionBefore returns the given mask and whose onPermissionAccept counts
 * into accepted. JSON configs stored under KEY_PERMISSION_NOTICE are matched by the third argument
 * of requestPermission against applyProcess, and the last match decides whether a refusal closes
 * the activity. A refusal comes either on the runtime permission screen or from a dialog's
 * negative button. A grant comes at once when the permission is already held, or on return through
 * handleActivityResult. PermissionUtil keeps static state, so setUp first runs one unforced chain
 * to its end.
 */
package com.obrinex.fraud.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.LinearLayout;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.activity.SafeScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private Activity activity;
    /**
     * Counts onPermissionAccept calls from every callback of the current test; setUp resets it to
     * 0.
     */
    private int accepted;

    @Before
    public void setUp() throws Exception {
        // A plain host activity; whether it is finishing shows whether a refusal was treated as
        // forced.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PermissionUtil keeps its chain in static fields: start each test after a finished, unforced chain.
        storeConfig("[{\"applyProcess\":[0],\"applyPermission\":[2],\"isForce\":false}]");
        // Process 0 matches the stored config, so permission 2 is asked on a runtime screen;
        // refusing it ends the chain without force.
        PermissionUtil.requestPermission(activity, 0, 0, callback(0));
        refuseOnPermissionScreen();
        // Removes that config, so each test starts with none unless it stores its own.
        ConfigManager.getInstance().getPrefs().edit().clear().commit();
        accepted = 0;
        // Notifications start disabled, so a notification request shows its dialog.
        notifications(false);
    }

    /** The user refuses on the screen that PermissionUtils opens to ask Android for a runtime permission. */
    private static void refuseOnPermissionScreen() throws ClassNotFoundException {
        // PermissionUtils starts its own screen through the application, so the intent is taken
        // from the application shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen's class is loaded by name so Robolectric can build it from the same intent
        // and run the permission request it makes on setup.
        Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(started, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Denies every permission the screen asked for, whatever their number.
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void notifications(boolean enabled) {
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(enabled);
    }

    /**
     * With type 1, SafeScanActivity adds one row per entry of R.array.detect_pays during setup;
     * pausing and resuming must not add them again.
     */
    @Test
    public void scanScreenStartsAtOnceAndNotAgainOnResume() {
        ActivityController<SafeScanActivity> controller = Robolectric.buildActivity(SafeScanActivity.class,
                new Intent().putExtra("type", 1)).setup();
        LinearLayout rows = controller.get().findViewById(R.id.layout_list);
        int count = rows.getChildCount();
        assertEquals(activity.getResources().getStringArray(R.array.detect_pays).length, count);

        controller.pause().resume();
        assertEquals(count, rows.getChildCount());
    }

    @Test
    public void storageMaskMovesOnWhetherDeniedOrGranted() throws Exception {
        // No config is stored, so a refused storage request still accepts once and leaves the
        // activity open.
        PermissionUtil.requestPermission(activity, 0, 16, callback(2));
        refuseOnPermissionScreen();
        assertEquals(1, accepted);

        // With both storage permissions granted, the request accepts at once without opening a
        // screen, and accepted becomes 2.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtil.requestPermission(activity, 0, 16, callback(2));
        assertEquals(2, accepted);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void notificationMaskAsksInDialogAndRefusalMovesOn() {
        // The dialog is shown, and nothing is accepted until the user answers it.
        PermissionUtil.requestPermission(activity, 0, 16, callback(0x10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, accepted);

        dialog.findViewById(R.id.dialog_negative).performClick();
        assertEquals(1, accepted);
        assertFalse(activity.isFinishing());

        notifications(true);
        // With notifications already enabled, the request accepts without showing the dialog
        // again.
        PermissionUtil.requestPermission(activity, 0, 16, callback(0x10));
        assertFalse(dialog.isShowing());
        assertEquals(2, accepted);
    }

    @Test
    public void forcedRuntimeRefusalClosesScreenWithoutAccepting() throws Exception {
        // Process 16 now matches a forced config for permission 2, so the refusal below must close
        // the activity.
        storeConfig("[{\"applyProcess\":[16],\"applyPermission\":[2],\"isForce\":true}]");
        // Refused, but not for good: Android would still explain and ask again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        PermissionUtil.requestPermission(activity, 0, 16, callback(0));
        refuseOnPermissionScreen();
        assertTrue(activity.isFinishing());
        assertEquals(0, accepted);
    }

    /**
     * The first request matches the forced config but finds notifications enabled and accepts. The
     * second, under process 9, matches no config: refusing its dialog must not close the activity,
     * and it accepts. The third, with mask 0, has nothing left to ask and accepts too, giving 3.
     */
    @Test
    public void laterRequestsKeepNoForceOrListFromEarlierOnes() {
        storeConfig("[{\"applyProcess\":[16],\"applyPermission\":[4],\"isForce\":true}]");
        notifications(true);
        PermissionUtil.requestPermission(activity, 0, 16, callback(0));
        notifications(false);
        PermissionUtil.requestPermission(activity, 0, 9, callback(0x10));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertFalse(activity.isFinishing());

        PermissionUtil.requestPermission(activity, 0, 9, callback(0));
        assertEquals(3, accepted);
    }

    @Test
    public void lastMatchingConfigDecidesAndForcedRefusalClosesScreen() {
        // Process 16 appears in the first two configs; the second, forced one comes last, so
        // refusing its dialog closes the activity and nothing is accepted.
        storeConfig("[{\"applyProcess\":[16],\"applyPermission\":[4],\"isForce\":false},"
                + "{\"applyProcess\":[8,16],\"applyPermission\":[4],\"isForce\":true},"
                + "{\"applyProcess\":[9],\"applyPermission\":[],\"isForce\":false}]");
        PermissionUtil.requestPermission(activity, 0, 16, callback(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(0, accepted);
    }

    @Test
    public void allowOpensNotificationSettingsAndAcceptsOnReturn() {
        PermissionUtil.requestPermission(activity, 0, 16, callback(0x10));
        // The positive button sends the user to the app's notification settings instead of
        // accepting.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        notifications(true);
        // Once notifications are on, the two returns together give exactly one accept, and a third
        // return adds nothing.
        PermissionUtil.handleActivityResult(activity);
        PermissionUtil.handleActivityResult(activity);
        assertEquals(1, accepted);
        PermissionUtil.handleActivityResult(activity);
        assertEquals(1, accepted);
    }

    @Test
    public void returnFromSettingsGoesOnToTheNextPermission() {
        // Mask 0x18 shows an install dialog first; allowing package installs and returning closes
        // it, and a second dialog follows without any accept until it is refused.
        PermissionUtil.requestPermission(activity, 0, 16, callback(0x18));
        Dialog install = ShadowDialog.getLatestDialog();
        install.findViewById(R.id.dialog_positive).performClick();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        PermissionUtil.handleActivityResult(activity);
        PermissionUtil.handleActivityResult(activity);
        assertFalse(install.isShowing());
        assertEquals(0, accepted);

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertEquals(1, accepted);
    }

    private void storeConfig(String json) {
        // commit writes synchronously, so the config is stored before the next requestPermission
        // call.
        ConfigManager.getInstance().getPrefs().edit().putString(ConfigManager.KEY_PERMISSION_NOTICE, json).commit();
    }

    /**
     * The same mask is returned on every call, and each callback increments the shared accepted
     * counter.
     */
    private PermissionCallback callback(int mask) {
        return new PermissionCallback() {
            @Override
            public void onPermissionAccept() {
                accepted++;
            }

            @Override
            public int getPermissionBefore() {
                return mask;
            }
        };
    }
}
