/*
 * A generic click callback that passes the row position and its item.
 */
package com.dalrivio.publik.listener;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T item);
}
