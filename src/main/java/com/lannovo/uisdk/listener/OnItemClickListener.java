/*
 * Callback for a tapped list item, given its position and the item.
 */
package com.lannovo.uisdk.listener;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T item);
}
