/*
 * Reports a click by position, with untyped data the receiver must cast.
 */
package com.bravotra.watermark.listener;

public interface ItemClickListener {
    void onItemClick(int position, Object data);
}
