/* Stand-in for the outside AlvaZa SDK class LabelObject: only the members this app calls; a text label model that records when it was acknowledged. */
package com.alvaza.internal.editor.modal;

public class LabelObject extends VisualM {
    private boolean mAcknowledged, mAligned;

    public void acknowledge(boolean aligned) {
        mAcknowledged = true;
        mAligned = aligned;
        updater.update(1L);
    }
}
