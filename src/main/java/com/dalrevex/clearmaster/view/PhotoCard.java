/*
 * Inflates card_photo into the parent. When show receives the media list, it writes the photo
 * count and up to the given number of rows of file names, with four names per row separated by two
 * spaces and rows separated by newlines.
 */
package com.dalrevex.clearmaster.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.base.MediaCard;
import com.dalrevex.common.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

/** The photos found: their count and the names of the first few (rows of up to four). */
public class PhotoCard extends MediaCard {
    private final TextView countView;
    private final TextView namesView;
    private final int rows;

    public PhotoCard(ViewGroup parent, int rows) {
        this.rows = rows;
        // The layout is attached to the parent, so its views are looked up through the parent.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.card_photo, parent, true);
        countView = parent.findViewById(R.id.photo_count);
        namesView = parent.findViewById(R.id.photo_names);
    }

    @Override
    protected void show(List<FileInfo> media) {
        countView.setText(appContext.getString(R.string.photo_count, media.size()));
        List<String> lines = new ArrayList<>();
        // The loop stops after the given number of rows or when a row would start past the end of
        // the list. For example, 10 photos with 2 rows give rows for indexes 0-3 and 4-7 and drop
        // 8-9; with 3 rows, a third row shows 8-9.
        for (int row = 0; row < rows && row * 4 < media.size(); row++) {
            List<String> names = new ArrayList<>();
            for (int i = row * 4; i < media.size() && i < row * 4 + 4; i++) {
                names.add(media.get(i).getmName());
            }
            lines.add(TextUtils.join("  ", names));
        }
        namesView.setText(TextUtils.join("\n", lines));
    }
}
