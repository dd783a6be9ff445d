package com.dalrivio.lite.beauty.listener;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alvaza.gles.ExtTexture;
import com.alvaza.gles.GLES20Canvas;
import com.alvaza.gles.RawTexture;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;
import com.lannovo.uisdk.beauty.analyzer.MNNKitFaceManager;
import com.lannovo.uisdk.beauty.bean.BeautyFaceInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/** Reads the picture's frame once per time stamp, finds the faces in it (MNN) and reports them on the main thread. */
public class ExtraPreviewFrameListener implements ExtraDrawFrameListener {
    public interface OnFaceListener {
        void onFace();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile ArrayList<BeautyFaceInfo> mFaceList = new ArrayList<>();
    private OnFaceListener mFaceListener;
    private long mTime = -1;
    private GLES20Canvas mCanvas;
    private ExtTexture mExt;
    private long mExtId = -1;
    private int mExtTarget;

    public void setFaceListener(OnFaceListener listener) { mFaceListener = listener; }

    /** -1 makes the next frame be analysed again. */
    public void setTime(long time) { mTime = time; }

    public ArrayList<BeautyFaceInfo> getFaceList() { return mFaceList; }

    @Override
    public long onDrawFrame(ExtraDrawFrame frame, long pts, Object obj) {
        if (frame == null) return 0;
        if (mTime == pts) return frame.textureId;
        mTime = pts;
        int w = frame.width, h = frame.height;
        if (mCanvas == null) mCanvas = new GLES20Canvas();
        GLES20Canvas canvas = mCanvas;
        canvas.setSize(w, h);
        RawTexture target = new RawTexture(w, h, false);
        int extTarget = frame.flags == 1 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        if (mExt == null || mExtId != frame.textureId || mExtTarget != extTarget) {
            mExt = new ExtTexture(canvas, extTarget, frame.textureId);
            mExtId = frame.textureId;
            mExtTarget = extTarget;
        }
        ExtTexture ext = mExt;
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.LITTLE_ENDIAN);
        canvas.beginRenderTarget(target);
        canvas.drawTexture(ext, frame.transforms, 0, 0, w, h);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        canvas.endRenderTarget();
        target.recycle();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
        detect(bitmap);
        bitmap.recycle();
        return frame.textureId;
    }

    void detect(Bitmap bitmap) {
        ArrayList<BeautyFaceInfo> list = new ArrayList<>();
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        FaceDetectionReport[] reports = MNNKitFaceManager.getInstance().inference(bitmap);
        if (reports != null) {
            for (FaceDetectionReport r : reports) {
                PointF[] points = MNNKitFaceManager.getInstance().getPointFList(r, bitmap.getWidth(), bitmap.getHeight());
                list.add(new BeautyFaceInfo(r.faceID, w / h, new RectF(r.rect.left / w, r.rect.top / h, r.rect.right / w, r.rect.bottom / h), points));
            }
        }
        mFaceList = list;
        mHandler.post(() -> {
            if (mFaceListener != null) mFaceListener.onFace();
        });
    }
}
