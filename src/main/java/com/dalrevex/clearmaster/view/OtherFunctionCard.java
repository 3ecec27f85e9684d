/*
 * A FileCard titled with card_other that shows all the files it receives and hides itself while
 * the list is empty.
 */
package com.dalrevex.clearmaster.view;

import android.view.View;
import android.view.ViewGroup;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.base.FileCard;
import com.dalrevex.common.bean.FileInfo;

import java.util.List;

/** Other files worth cleaning; hidden while there are none. */
public class OtherFunctionCard extends FileCard {

    public OtherFunctionCard(ViewGroup parent) {
        super(parent, R.string.card_other);
        // The card starts hidden so that it appears only after setData brings files.
        parent.setVisibility(View.GONE);
    }

    @Override
    public void setData(List<FileInfo> files) {
        // The visibility is reset on each call, so an empty list arriving after a full one hides
        // the card again.
        root.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
        showFiles(files, files.size());
    }
}
