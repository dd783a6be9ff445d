/*
 * Backs a list widget of albums, where each row shows an album's label and its file count taken
 * from the list given to the constructor. Rows reuse recycled views through a holder kept in the
 * view's tag.
 */
package com.welbetec.glalbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbetec.glalbum.R;
import com.welbetec.glalbum.entity.MediaInfo2;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    private List<MediaInfo2> albums;

    private Context context;

    public AlbumAdapter(Context context, List<MediaInfo2> albums)
    {
        this.albums = albums;
        this.context = context;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumHolder albumHolder;
        // A fresh row is inflated only when no recycled view is offered; its two TextViews are
        // looked up once and cached in the holder stored as the view's tag, which the else branch
        // reads back.
        if(convertView == null){
            albumHolder = new AlbumHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adpter_album_item, null, false);
            albumHolder.name= convertView.findViewById(R.id.tv_album_name);
            albumHolder.count = convertView.findViewById(R.id.tv_album_count);

            convertView.setTag(albumHolder);
        }else {
            albumHolder = (AlbumHolder) convertView.getTag();
        }

        MediaInfo2 album = albums.get(position);
        // Binding is skipped when the layout has no name view; the count is written as its decimal
        // string.
        if(albumHolder.name != null) {
            albumHolder.name.setText(album.getLabel());
            albumHolder.count.setText(String.valueOf(album.getCount()));
        }

        return convertView;
    }

    private class AlbumHolder{

        TextView name;
        TextView count;
    }

}
