/*
 * Keeps one DragMediaView over the editor container for the collage being edited and copies the
 * view's rectangle and rotation back into that collage's image object and optional background.
 * initDragView removes any earlier view, turns the collage's stored show rect into container
 * pixels, and routes the view's copy, delete and edit buttons to Callback and its rect changes to
 * refresh. The Ioff move, scale, center and fill actions change the drag view first and then
 * schedule a refresh on mHandler. Those delayed refreshes read mCurrentCollageInfo and dragView
 * when they run, so exitEditMode and reset turn any refresh still queued into a no-op.
 */
package com.lannovo.uisdk.fragment.main.fg;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lannovo.uisdk.Interface.Ioff;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.export.LayerManager;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.uisdk.util.helper.PEHelper;
import com.lannovo.uisdk.widget.edit.DragMediaView;
import com.alvaza.models.FlipType;
import com.alvaza.models.PEImageObject;

public class LayerHandler implements Ioff {
    private static final String TAG = "LayerHandler";
    private DragMediaView dragView;
    private ImageHandlerListener mVideoEditorHandler;
    private final int MSG_REPLACE = 121;
    /**
     * Set by initDragView; read by the delayed refreshes and by remove, and cleared only by reset.
     */
    private CollageInfo mCurrentCollageInfo;
    private Callback mCallback;

    public LayerHandler(ImageHandlerListener videoEditorHandler, Callback callback) {
        mVideoEditorHandler = videoEditorHandler;
        mCallback = callback;
    }

    /**
     * Runnables posted here run on the looper of the thread that builds this handler; returning
     * false lets a message fall through to the handler's own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_REPLACE:
                    break;
            }
            return false;
        }
    });


    private void refreshCurrent() {
        refresh(mCurrentCollageInfo);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            refresh(mCurrentCollageInfo);
        }
    };

    /**
     * Removing before posting merges a burst of actions into one refresh: five offLeft taps, each
     * under 30 ms after the last, give a single refresh 30 ms after the fifth.
     */
    private void postRefresh() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 30);
    }

    /**
     * Does nothing once the drag view or the collage is gone, as a delayed refresh may run after
     * exitEditMode or reset. The drag view's rotation has the opposite sign to the show angle, so
     * a view turned 30 gives a show angle of -30. The background gets the same angle and rect so
     * it stays aligned with the image.
     */
    private void refresh(CollageInfo collageInfo) {
        if (dragView == null || collageInfo == null) {
            return;
        }
        RectF rectF = dragView.getSrcRectF();
        int rotateAngle = dragView.getRotateAngle();
        PEImageObject peImageObject = collageInfo.getImageObject();
        peImageObject.setShowAngle(-rotateAngle);
        collageInfo.getImageObject().setShowRectF(rectF);
        PEImageObject bg = collageInfo.getBG();
        if (bg != null) {
            bg.setShowAngle(-rotateAngle);
            bg.setShowRectF(rectF);
            bg.refresh();
        }
        collageInfo.getImageObject().refresh();
    }

    /**
     * Removes the collage from LayerManager and from the virtual image info's list, then refreshes
     * the editor; the drag view and mCurrentCollageInfo are left as they are.
     */
    public void delete(CollageInfo info) {
        if (info != null) {
            LayerManager.remove(info);
            mVideoEditorHandler.getVirtualImageInfo().getCollageInfos().remove(info);
            mVideoEditorHandler.getEditor().refresh();
        }
    }


    public void edit(final CollageInfo collageInfo, boolean isShowCopy, boolean isShowEdit) {
        initDragView(collageInfo, isShowCopy, isShowEdit);
    }

    /**
     * Does nothing when no view is shown; setting dragView to null makes the off* actions and any
     * pending refresh return early.
     */
    public void exitEditMode() {
        if (dragView != null) {
            mVideoEditorHandler.getContainer().removeView(dragView);
            dragView.recycle();
            dragView = null;
        }
    }

    public CollageInfo getCurrentCollageInfo() {
        return mCurrentCollageInfo;
    }


    public void initDragView(final CollageInfo collageInfo, boolean isShowDelete, boolean isShowEdit) {
        // Runs first, so the previous drag view is taken off the container before the new one is
        // added.
        exitEditMode();
        mCurrentCollageInfo = collageInfo;
        int[] containerSize = new int[2];
        containerSize[0] = mVideoEditorHandler.getContainer().getWidth();
        containerSize[1] = mVideoEditorHandler.getContainer().getHeight();
        RectF rectF = collageInfo.getImageObject().getShowRectF();
        // The show rect holds fractions of the container size, so rect (0.25, 0.1, 0.75, 0.6) in
        // an 800 by 600 container gives Rect(200, 60, 600, 360), with each value truncated by the
        // int cast.
        Rect rect = new Rect((int) (rectF.left * containerSize[0]), (int) (rectF.top * containerSize[1]),
                (int) (rectF.right * containerSize[0]), (int) (rectF.bottom * containerSize[1]));
        Log.e(TAG, "initDragView: " + containerSize + " rect:" + rect);
        // The show angle is negated, the inverse of refresh, so a show angle of -30 opens the view
        // turned 30.
        dragView = new DragMediaView(mVideoEditorHandler.getContainer().getContext(), -collageInfo.getImageObject().getShowAngle(),
                containerSize, rect, FlipType.FLIP_TYPE_NONE);

        dragView.setShowControl(true);
        dragView.setControl(true);
        dragView.setShowDeleteButton(isShowDelete);
        dragView.setShowEditButton(isShowEdit);

        dragView.setDelListener(new DragMediaView.onDelListener() {

            private void copyCollage(CollageInfo collageInfo) {
                mCallback.copy(collageInfo);
            }

            @Override
            public void onCopy() {
                // The copy runs 50 ms later on mHandler, after this listener call has returned,
                // and uses the collage this view was built for.
                mHandler.postDelayed(() -> copyCollage(collageInfo), 50);
            }

            @Override
            public void onDelete(DragMediaView view) {
                // Passes the view rather than the collage, leaving Callback to decide what the
                // deletion removes.
                mCallback.delete(view);
            }

            @Override
            public void onEdit(DragMediaView view) {
                Log.e(TAG, "onEdit: " + view);
                mCallback.onEdit(collageInfo);
            }
        });
        dragView.setTouchListener(new DragMediaView.OnTouchListener() {
            @Override
            public void onExitEdit() {
                exitEditMode();
            }

            @Override
            public void onRectChange() {
                if (dragView == null) {
                    return;
                }
                refresh(collageInfo);
            }
        });
        mVideoEditorHandler.getContainer().addView(dragView);
        dragView.setId(collageInfo.getId());
    }

    /**
     * Shows the drag view first, then registers the collage with LayerManager.
     */
    public void insert(CollageInfo collageInfo, boolean isShowDelete, boolean isShowEdit) {
        initDragView(collageInfo, isShowDelete, isShowEdit);
        LayerManager.insertCollage(collageInfo);
    }

    public boolean isSameParam(CollageInfo source, CollageInfo ortherCollage) {
        return PEHelper.isSameParam(source, ortherCollage);
    }

    public void lockItem() {
        if (dragView != null) {
            dragView.setLock(true);
        }
    }

    @Override
    public void offCenter() {
        if (dragView != null) {
            dragView.update(new PointF(0.5F, 0.5F));
            // Refreshes after 100 ms by a direct post rather than postRefresh, so later moves do
            // not cancel it.
            mHandler.postDelayed(() -> refreshCurrent(), 100);
        }
    }

    @Override
    public void offDown() {
        if (dragView != null) {
            // Each move shifts the view by 5 units; down is +5 on y, up is -5.
            dragView.offSet(0, 5);
            postRefresh();
        }
    }

    @Override
    public void offFull() {
        if (dragView != null) {
            Rect srcRect = dragView.getSrcRect();
            // Example: in a 1000 by 800 container, a 500 by 200 source rect gives scaleW 2 and
            // scaleH 4, so offsetScale gets 3.
            float scaleW = mVideoEditorHandler.getContainer().getWidth() / ((float) srcRect.width());
            float scaleH = mVideoEditorHandler.getContainer().getHeight() / ((float) srcRect.height());
            float maxScale = Math.max(scaleW, scaleH);
            // When the rect already reaches the container on both sides, maxScale is at most 1 and
            // nothing changes.
            if (maxScale > 1) {
                if (dragView.offsetScale(maxScale - 1)) {
                    postRefresh();
                } else {
                    Utils.autoToastNomal(dragView.getContext(), R.string.lannovo_scale_limit);
                }
            }
        }
    }

    @Override
    public void offLarge() {
        if (dragView != null) {
            // A false return from offsetScale shows the scale-limit toast instead of scheduling a
            // refresh.
            if (dragView.offsetScale(0.05f)) {
                postRefresh();
            } else {
                Utils.autoToastNomal(dragView.getContext(), R.string.lannovo_scale_limit);
            }
        }
    }

    @Override
    public void offLeft() {
        if (dragView != null) {
            dragView.offSet(-5, 0);
            postRefresh();
        }
    }

    @Override
    public void offNarrow() {
        if (dragView != null) {
            if (dragView.offsetScale(-0.05f)) {
                postRefresh();
            } else {
                Utils.autoToastNomal(dragView.getContext(), R.string.lannovo_scale_limit);
            }
        }
    }

    @Override
    public void offRight() {
        if (dragView != null) {
            dragView.offSet(5, 0);
            postRefresh();
        }
    }

    @Override
    public void offUp() {
        if (dragView != null) {
            dragView.offSet(0, -5);
            postRefresh();
        }
    }

    /**
     * prepared is called only after insert has added the drag view and registered the collage.
     */
    public void onMixItemAdd(CollageInfo collageInfo, boolean isShowDelete, boolean isShowEdit) {
        insert(collageInfo, isShowDelete, isShowEdit);
        if (mCallback != null) {
            mCallback.prepared();
        }
    }

    /**
     * Removes the current collage from LayerManager only; the container view and the collage list
     * stay unchanged.
     */
    public void remove() {
        if (mCurrentCollageInfo != null) {
            LayerManager.remove(mCurrentCollageInfo);
        }
    }

    /**
     * With the collage cleared, refreshes still queued return early, while the drag view stays on
     * screen.
     */
    public void reset() {
        mCurrentCollageInfo = null;
    }

    public void unLockItem() {
        if (dragView != null) {
            dragView.setLock(false);
        }
    }

    /**
     * Gets the drag view's copy, delete and edit actions, plus the prepared call that onMixItemAdd
     * makes after inserting an item.
     */
    public interface Callback {
        void onEdit(CollageInfo collageInfo);

        void copy(CollageInfo collageInfo);

        void delete(DragMediaView view);

        void prepared();
    }
}
