/*
 * Launcher screen that adds the home fragment once and routes deep-link URIs to their screens. It
 * routes both on first creation and when a new intent reaches the running instance. A link's full
 * string must equal one of the Constants values. The storage and large-file links open the same
 * deep clean screen.
 */
package com.dalrevex.clearmaster.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.activity.clean.DeepCleanActivity;
import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.model.Constants;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;

/**
 * The launcher: hosts the home page and opens the screens that the deep links name.
 */
public class MindClearActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // This runs only on a fresh start. After recreation the fragment manager restores the home
        // fragment itself and the link was already handled, so neither step runs twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MindClearFragment()).commit();
            openDeepLink(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Called when an intent reaches the existing instance, so a later link is routed too.
        openDeepLink(intent);
    }

    /**
     * A link whose screen this app does not hold leaves the home page showing.
     */
    private void openDeepLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // Matching compares the whole URI string, so a link with any extra query text or a
        // different case falls to default.
        switch (data.toString()) {
            case Constants.DEEP_LINK_STORAGE:
            case Constants.DEEP_LINK_LARGE_FILE:
                DeepCleanActivity.start(this);
                break;
            case Constants.DEEP_LINK_WECHAT:
                CleanTencentActivity.start(this);
                break;
            case Constants.DEEP_LINK_POWER:
                PowerInnerActivity.start(this);
                break;
            case Constants.DEEP_LINK_APP:
                AppManagerActivity.start(this, Constants.UNINSTALL);
                break;
            case Constants.DEEP_LINK_SAFE_SCAN:
                SafeScanActivity.start(this, Constants.PAY_SCAN);
                break;
            case Constants.DEEP_LINK_VIRUSUPDATE:
                VirusUpdateActivity.start(this);
                break;
            case Constants.DEEP_LINK_VIRUS_DETECTION:
                QuickCleanActivity.start(this, 35, false, null, null);
                break;
            default:
        }
    }
}
