/*
 * Base for cards that inflate a shared layout into a container and fill its row list. A subclass's
 * setData decides which files to show. showFiles clears the old rows before it adds new ones.
 */
package com.dalrevex.clearmaster.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.common.bean.FileInfo;
import com.obrinex.fraud.utils.SizeFormatUtil;

import java.util.List;

/** A card inflated into a container of the screen: a title over a list of name / size rows. */
public abstract class FileCard {
    protected final ViewGroup root;
    protected final LinearLayout list;

    protected FileCard(ViewGroup parent, int titleRes) {
        root = parent;
        // Attaching with true adds the card's views under parent, which is why the title and list
        // lookups below search parent.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.card_file_list, parent, true);
        ((TextView) parent.findViewById(R.id.card_title)).setText(titleRes);
        list = parent.findViewById(R.id.card_list);
    }

    public abstract void setData(List<FileInfo> files);

    /** Shows the first max files as rows. */
    protected void showFiles(List<FileInfo> files, int max) {
        // Clearing first lets setData run again without stacking rows. For example, 12 files with
        // max 5 show rows 0 to 4.
        list.removeAllViews();
        for (int i = 0; i < files.size() && i < max; i++) {
            addRow(list, files.get(i).getmName(), files.get(i).getmSizeNum());
        }
    }

    public static void addRow(LinearLayout list, String name, long size) {
        // The row is inflated without attaching so its layout params come from list; addView then
        // attaches it.
        View row = LayoutInflater.from(list.getContext()).inflate(R.layout.item_file_row, list, false);
        ((TextView) row.findViewById(R.id.file_name)).setText(name);
        ((TextView) row.findViewById(R.id.file_size)).setText(SizeFormatUtil.formatSize(size));
        list.addView(row);
    }
}
