/*
 * Generic callback that gives a clicked list item and its position.
 */
package com.pelvovik.listener;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T item);
}
