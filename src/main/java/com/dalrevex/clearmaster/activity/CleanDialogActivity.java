/*
 * Shows a small prompt that any context can start. The deep link passed in the extra picks, by its
 * last path segment, which title and description appear from parallel string arrays. The open
 * button hands the link back to this app's own activities.
 */
package com.dalrevex.clearmaster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.dalrevex.clearmaster.R;

import java.util.Arrays;

/**
 * The prompt shown after an unlock: says what the linked function does, opens its deep link (the
 * launcher activity takes these links) or closes.
 */
public class CleanDialogActivity extends Activity {
    private static final String EXTRA_DEEP_LINK = "deep_link";

    public static void showCleanDialog(Context context, String deepLink) {
        Intent intent = new Intent(context, CleanDialogActivity.class);
        intent.putExtra(EXTRA_DEEP_LINK, deepLink);
        // NEW_TASK is needed because callers may start this from a context that is not an
        // activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_dialog);
        final String deepLink = getIntent().getStringExtra(EXTRA_DEEP_LINK);
        // The link's last segment (power, cooldown, ...) picks the texts.
        Resources res = getResources();
        // The three arrays are parallel: the segment's position in clean_dialog_links indexes both
        // titles and descriptions. So the last segment of every link passed in must be listed in
        // clean_dialog_links.
        int index = Arrays.asList(res.getStringArray(R.array.clean_dialog_links))
                .indexOf(Uri.parse(deepLink).getLastPathSegment());
        ((TextView) findViewById(R.id.dialog_title)).setText(res.getStringArray(R.array.clean_dialog_titles)[index]);
        ((TextView) findViewById(R.id.dialog_desc)).setText(res.getStringArray(R.array.clean_dialog_descs)[index]);
        findViewById(R.id.dialog_open).setOnClickListener(v -> {
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            // Setting the package keeps the VIEW intent inside this app, so it reaches the
            // activity here that takes these links and not another app.
            open.setPackage(getPackageName());
            startActivity(open);
            finish();
        });
        findViewById(R.id.dialog_close).setOnClickListener(v -> finish());
    }
}
