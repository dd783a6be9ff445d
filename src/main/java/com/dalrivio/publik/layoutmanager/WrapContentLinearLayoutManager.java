/*
 * Adds no behaviour of its own; each constructor argument goes straight to LinearLayoutManager.
 */
package com.dalrivio.publik.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** LinearLayoutManager for lists sized to their content. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverse) { super(context, orientation, reverse); }
}
