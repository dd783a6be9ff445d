/*
 * Receives a preview position as an int through onGetPosition.
 */
package com.lannovo.uisdk.listener;

public interface PreviewPositionListener {
    void onGetPosition(int position);
}
