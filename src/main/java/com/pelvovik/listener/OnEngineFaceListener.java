/*
 * Receives ML Kit face detection results as a face list, or a failure message.
 */
package com.pelvovik.listener;

import com.google.mlkit.vision.face.Face;

import java.util.List;

public interface OnEngineFaceListener {
    void onSuccess(List<Face> faces);

    void onFail(String msg);
}
