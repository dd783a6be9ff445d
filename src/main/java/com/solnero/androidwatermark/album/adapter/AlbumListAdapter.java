/*
 * Shows one text row per album, built from the list handed in; the list is kept as given, not
 * copied.
 */
package com.solnero.androidwatermark.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnero.androidwatermark.album.entity.AlbumFolder;

import java.util.List;

/* Album names with their file counts, for the album pop-up. */
public class AlbumListAdapter extends BaseAdapter {
    private final Context context;
    private final List<AlbumFolder> albums;

    public AlbumListAdapter(Context context, List<AlbumFolder> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override public int getCount() { return albums.size(); }
    @Override public Object getItem(int position) { return albums.get(position); }
    /**
     * The row id is just the position.
     */
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled view when there is one. The root of simple_list_item_1 is a
        // TextView, which is why the cast below works.
        if (view == null) view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        AlbumFolder a = albums.get(position);
        ((TextView) view).setText(a.getName() + " (" + a.getCount() + ")");
        return view;
    }
}
