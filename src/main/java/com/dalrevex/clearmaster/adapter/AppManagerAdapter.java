/*
 * Lists the apps given to setData, each with an icon, a name and one action button. The action
 * kind is read from the host activity's intent when the list is attached. The button text comes
 * from app_actions at that same index. A click starts the system screen for the app's package URI
 * and then notifies the optional listener.
 */
package com.dalrevex.clearmaster.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.data.AppData;
import com.dalrevex.clearmaster.model.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The app manager list. The host screen's "type" extra (see AppManagerActivity.start) picks each
 * row's action: 0 opens the system uninstall, 1 the app's system details page (to reset it).
 */
public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.Holder> {

    public interface OnItemActionListener {
        void onItemAction();
    }

    /**
     * Starts empty so getItemCount works before the first setData; setData keeps the caller's list
     * itself.
     */
    private List<AppData> data = new ArrayList<>();
    private OnItemActionListener listener;
    private int type;

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<AppData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<AppData> getData() {
        return data;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The RecyclerView's context must be the Activity, since it is cast to one. The extra
        // defaults to UNINSTALL. It is read here because a list is attached before any of its rows
        // bind.
        type = ((Activity) recyclerView.getContext()).getIntent().getIntExtra("type", Constants.UNINSTALL);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AppData app = data.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.name.setText(app.name);
        // app_actions needs an entry at every type value in use.
        holder.action.setText(holder.itemView.getResources().getStringArray(R.array.app_actions)[type]);
        holder.action.setOnClickListener(v -> {
            Uri uri = Uri.parse("package:" + app.packageName);
            // Any type other than UNINSTALL opens the app details page.
            v.getContext().startActivity(type == Constants.UNINSTALL ? new Intent(Intent.ACTION_DELETE, uri)
                    : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
            // The listener fires as soon as the system screen is started, not after the user
            // finishes there.
            if (listener != null) listener.onItemAction();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final Button action;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.tv_name);
            action = itemView.findViewById(R.id.btn_action);
        }
    }
}
