/*
 * Binds a list of PowerItem rows given at construction. Each row shows the item's name and the
 * power_states entry at its status index. The adapter holds the caller's list, so status changes
 * made to the items appear once the caller notifies the adapter of a change.
 */
package com.dalrevex.clearmaster.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.data.PowerItem;

import java.util.List;

/**
 * The rows of the power saving screen: the app's name and its status.
 */
public class PowerItemAdapter extends RecyclerView.Adapter<PowerItemAdapter.Holder> {
    private final List<PowerItem> items;

    public PowerItemAdapter(List<PowerItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_power, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PowerItem item = items.get(position);
        holder.name.setText(item.getName());
        // Status 0, 1 or 2 picks waiting, running or done, so power_states needs three entries in
        // that order.
        holder.status.setText(holder.itemView.getResources().getStringArray(R.array.power_states)[item.getStatus()]);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            status = itemView.findViewById(R.id.tv_status);
        }
    }
}
