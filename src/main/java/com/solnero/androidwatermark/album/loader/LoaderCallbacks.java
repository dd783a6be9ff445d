package com.solnero.androidwatermark.album.loader;

import java.util.List;

/* Callback the album loaders report their result to. */
public interface LoaderCallbacks {
    interface ResultListener<T> {
        void onResult(List<T> list);
    }
}
