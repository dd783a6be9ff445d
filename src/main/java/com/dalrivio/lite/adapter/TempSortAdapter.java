package com.dalrivio.lite.adapter;

import com.dalrivio.publik.adapter.SortAdapter;

/** Category strip of the recorder's AE template panel. */
public class TempSortAdapter extends SortAdapter {
    public void setCurrent(int position) { setChecked(position); }
}
