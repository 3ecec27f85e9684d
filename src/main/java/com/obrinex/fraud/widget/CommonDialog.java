/*
 * Wraps a title-less Dialog around an inflated layout that spans the screen width. Chained setters
 * write text into the four views found by id or attach click listeners to them, and show and
 * dismiss open and close the dialog.
 */
package com.obrinex.fraud.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obrinex.fraud.R;

/**
 * A dialog on a layout that holds dialog_title, dialog_content, dialog_negative and dialog_positive.
 */
public class CommonDialog {

    private final Dialog dialog;
    private final View view;

    public CommonDialog(Context context, int layout) {
        dialog = new Dialog(context);
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root's own layout_ params are dropped; the window size
        // set below governs the dialog instead.
        view = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public CommonDialog setGravity(int gravity) {
        dialog.getWindow().setGravity(gravity);
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setTitle(String title) {
        return setText(R.id.dialog_title, title);
    }

    public CommonDialog setContent(String content) {
        return setText(R.id.dialog_content, content);
    }

    public CommonDialog setNegativeText(String text) {
        return setText(R.id.dialog_negative, text);
    }

    public CommonDialog setPositiveText(String text) {
        return setText(R.id.dialog_positive, text);
    }

    /**
     * A listener set here doesn't close the dialog by itself; callers must call dismiss.
     */
    public CommonDialog setNegativeListener(View.OnClickListener listener) {
        view.findViewById(R.id.dialog_negative).setOnClickListener(listener);
        return this;
    }

    public CommonDialog setPositiveListener(View.OnClickListener listener) {
        view.findViewById(R.id.dialog_positive).setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Each id used must exist in the layout, or findViewById returns null and setText throws.
     */
    private CommonDialog setText(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
        return this;
    }
}
