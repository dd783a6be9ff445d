/*
 * Builds an album picker. It reads the SelectType from the intent, falling back to ALL, and shows
 * media in a four-column grid. MediaLoader's callback builds a fresh grid adapter for each loaded
 * list. AlbumLoader's callback fills the album spinner, and choosing an album reloads the grid
 * with that album's key. Tapping an item returns it with RESULT_OK and finishes.
 */
package com.welbetec.glalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.glalbum.adapter.AlbumAdapter;
import com.welbetec.glalbum.adapter.MediaAdapter;
import com.welbetec.glalbum.entity.MediaFile;
import com.welbetec.glalbum.entity.MediaInfo2;
import com.welbetec.glalbum.query.AlbumLoader;
import com.welbetec.glalbum.query.MediaLoader;

import java.util.List;

/* Album picker: album drop-down (AlbumLoader) over a grid of its media (MediaLoader); a tap returns the MediaFile. */
public class MediaSelectActivity extends Activity {
    private MediaLoader mediaLoader;
    private RecyclerView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glalbum_activity_media_select);
        // A missing extra leaves type null, so both loaders fall back to ALL.
        MediaSelectConfig.SelectType type = getIntent().getParcelableExtra(MediaSelectConfig.EXTRA_TYPE);
        if (type == null) type = MediaSelectConfig.SelectType.ALL;
        grid = findViewById(R.id.rv_media);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        mediaLoader = new MediaLoader(this, type);
        mediaLoader.setCallback(this::showMedia);
        Spinner albums = findViewById(R.id.sp_album);
        AlbumLoader albumLoader = new AlbumLoader(this, type);
        // The spinner listener is attached only after the album list has arrived, so selections
        // can happen only once albums exist.
        albumLoader.setCallback(list -> {
            albums.setAdapter(new AlbumAdapter(this, list));
            albums.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection starts a new load, and its result replaces the grid adapter
                    // through showMedia.
                    mediaLoader.loadMediaFiles(((MediaInfo2) parent.getItemAtPosition(position)).getKey());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        });
        albumLoader.loadAlbums();
        // The grid is loaded with key "-1" before any album is chosen, independently of the album
        // load.
        mediaLoader.loadMediaFiles("-1");
    }

    private void showMedia(List<MediaFile> files) {
        MediaAdapter adapter = new MediaAdapter(false, files, this);
        adapter.setOnItemClickListener(new MediaAdapter.OnMediaActionListener() {
            @Override
            public void onCameraClick() {
            }

            @Override
            public void onItemClick(int position) {
                // files is the list this adapter was built from, so position indexes the same
                // items the grid shows. The chosen MediaFile goes back under EXTRA_RESULT.
                setResult(RESULT_OK, new Intent().putExtra(MediaSelectConfig.EXTRA_RESULT, files.get(position)));
                finish();
            }
        });
        grid.setAdapter(adapter);
    }
}
