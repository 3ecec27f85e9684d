/*
 * Shows the WeChatCleanItem rows passed to setData, which swaps the list reference and redraws
 * every row. Each row takes its icon from a drawable resource. Its size is a byte count formatted
 * by SizeFormatUtil. Its state text is the wechat_states entry at the item's state index.
 */
package com.dalrevex.clearmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.data.WeChatCleanItem;
import com.obrinex.fraud.utils.SizeFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the WeChat clean screen: icon, name, size and the state of each item.
 */
public class WeChatClearAdapter extends RecyclerView.Adapter<WeChatClearAdapter.Holder> {
    /**
     * Empty until setData, so the count is 0 before data arrives.
     */
    private List<WeChatCleanItem> data = new ArrayList<>();

    public void setData(List<WeChatCleanItem> data) {
        this.data = data;
        // notifyDataSetChanged rebinds every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wechat_clean, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WeChatCleanItem item = data.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.name.setText(item.getName());
        holder.size.setText(SizeFormatUtil.formatSize(item.getSize()));
        // The state value must be a valid index into wechat_states.
        holder.state.setText(holder.itemView.getResources().getStringArray(R.array.wechat_states)[item.getState()]);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView size;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.tv_name);
            size = itemView.findViewById(R.id.tv_size);
            // The state text goes into the layout's tv_status view.
            state = itemView.findViewById(R.id.tv_status);
        }
    }
}
