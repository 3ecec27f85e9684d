package com.dalrevex.clearmaster.data;

import android.graphics.drawable.Drawable;

/**
 * One installed app as a row of the app manager shows it.
 */
public class AppData {
    /**
     * The fields are public and mutable; the adapter builds the package: URI from packageName.
     */
    public String packageName;
    public String name;
    public Drawable icon;

    public AppData(String packageName, String name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }
}
