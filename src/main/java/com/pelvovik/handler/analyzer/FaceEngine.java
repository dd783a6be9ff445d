/*
 * Face detector contract: call create before asyncProcess, release afterwards; results reach the
 * listener.
 */
package com.pelvovik.handler.analyzer;

import android.graphics.Bitmap;

import com.pelvovik.listener.OnEngineFaceListener;

public interface FaceEngine {
    void create();

    void release();

    void asyncProcess(Bitmap bitmap, OnEngineFaceListener listener);
}
