/*
 * getItemOffsets reserves a gap after each item, at its bottom when vertical and at its right
 * otherwise. onDraw then paints the divider into that gap for every attached child, spanning the
 * parent's width or height inside its padding.
 */
package com.dalrevex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider, heightPx thick, after each item of a list laid out in the given
 * orientation (RecyclerView.VERTICAL or HORIZONTAL).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;
    private final int size;

    public DividerItemDecoration(Context context, int orientation, int heightPx) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // The drawable comes from the context's theme; the typed array must be recycled once it
        // has been read.
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        this.size = heightPx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Any orientation other than VERTICAL is treated as horizontal, here and in onDraw.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn just for rows on screen;
        // onDraw runs before the item views draw, so a divider sits beneath them.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                divider.setBounds(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size);
            } else {
                divider.setBounds(child.getRight(), parent.getPaddingTop(),
                        child.getRight() + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
