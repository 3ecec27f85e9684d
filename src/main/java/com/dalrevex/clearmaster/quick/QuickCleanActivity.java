/*
 * Opens a clean page for a clean type: type 35 gets the scan page, and every other type gets the
 * animation page built from the intent's extras. start packs the type, the direct-in flag, the
 * string extras and the extra bean into the intent that onCreate reads back.
 */
package com.dalrevex.clearmaster.quick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.quick.base.ui.CleanBaseActivity;
import com.dalrevex.clearmaster.quick.fragment.QuickAnimFragment;
import com.dalrevex.clearmaster.quick.security.ui.SafeScanFragment;
import com.obrinex.fraud.bean.CleanExtraBean;

/**
 * The result page the scan screens end on; clean type 35, the virus scan, runs its scan here first.
 */
public class QuickCleanActivity extends CleanBaseActivity {

    public static void start(Context context, int type, boolean directIn, String[] extra, CleanExtraBean bean) {
        Intent intent = new Intent(context, QuickCleanActivity.class);
        // Needed so that start works from a context that is not an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("clean_type", type);
        intent.putExtra("clean_is_direct_in", directIn);
        intent.putExtra("clean_extra_data", extra);
        intent.putExtra("extra_data", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Intent intent = getIntent();
        int type = intent.getIntExtra("clean_type", 0);
        updateCleanTypeAndReport(type);
        // Runs only on a fresh create. After recreation the fragment manager restores the page
        // already added, and adding it again would stack a second page.
        if (savedInstanceState == null) {
            Fragment fragment = type == 35 ? new SafeScanFragment(cleanExtraBean)
                    : QuickAnimFragment.newInstance(type, intent.getStringArrayExtra("clean_extra_data"),
                    intent.getBooleanExtra("clean_is_direct_in", false), intent.getIntExtra("scan_size", 0),
                    cleanExtraBean);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
