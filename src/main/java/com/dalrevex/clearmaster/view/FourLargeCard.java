package com.dalrevex.clearmaster.view;

import android.view.ViewGroup;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.base.FileCard;
import com.dalrevex.common.bean.FileInfo;

import java.util.List;

/** The four largest files; the list comes sorted largest first. */
public class FourLargeCard extends FileCard {

    public FourLargeCard(ViewGroup parent) {
        super(parent, R.string.card_four_large);
    }

    @Override
    public void setData(List<FileInfo> files) {
        // Only the first four are shown, so the caller must sort the list largest first.
        showFiles(files, 4);
    }
}
