/*
 * Base screen whose back action finishes it; initView is an empty hook.
 */
package com.dalrevex.clearmaster.activity;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    protected void initView() {
    }

    protected void onBackClick() {
        finish();
    }
}
