package com.obrinex.fraud.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list that the screen scrolls on by itself as its rows finish.
 */
public class AutoScrollLayoutManager extends LinearLayoutManager {

    public AutoScrollLayoutManager(Context context) {
        // Adds nothing to LinearLayoutManager, so the list is vertical by default.
        super(context);
    }
}
