/*
 * Inflates a titled list card into a parent view and fills it with one row per item, each built by
 * FileCard.addRow from the item's title and size.
 */
package com.dalrevex.clearmaster.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.base.FileCard;
import com.dalrevex.clearmaster.model.BigCardItems;

import java.util.List;

/** The WeChat files found: one row per item, its title and size. */
public class WechatCard {
    private final LinearLayout list;

    public WechatCard(ViewGroup parent) {
        // The card is attached to parent at once, so the id lookups below search parent itself.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.card_file_list, parent, true);
        ((TextView) parent.findViewById(R.id.card_title)).setText(R.string.card_wechat);
        list = parent.findViewById(R.id.card_list);
    }

    public void setData(List<BigCardItems> items) {
        // Clears earlier rows, so each call shows only the given items.
        list.removeAllViews();
        for (BigCardItems item : items) {
            FileCard.addRow(list, item.title, item.size);
        }
    }
}
