/*
 * A FileCard titled with card_item_large that shows every file it receives. It passes the list's
 * full size to showFiles as the limit, so nothing is cut off.
 */
package com.dalrevex.clearmaster.view;

import android.view.ViewGroup;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.base.FileCard;
import com.dalrevex.common.bean.FileInfo;

import java.util.List;

/** All large files. */
public class ItemLargeCard extends FileCard {

    public ItemLargeCard(ViewGroup parent) {
        super(parent, R.string.card_item_large);
    }

    @Override
    public void setData(List<FileInfo> files) {
        showFiles(files, files.size());
    }
}
