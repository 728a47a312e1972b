package com.mitetia.qdic.views;

import android.graphics.drawable.Drawable;

/**
 * One row of a SimpleRecyclerViewAdapter: its text and an optional icon.
 */
public class SimpleItem {
    private String text;
    private Drawable icon;

    public SimpleItem(String text, Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public Drawable getIcon() {
        return icon;
    }
}
