/*
 * Edits a single watermark image laid over the video in the host editor. The host supplies the
 * container through setContainer, and the activity supplies the parameter data and editor handler
 * in onAttach. init lifts any committed watermark out of CollageManager and shows it as a DragView
 * instead. The size, angle and alpha bars and the alignment and nudge buttons all act on that
 * view. A new or replacement image comes back in onActivityResult and is prepared on a pool
 * thread. The result is posted to mHandler, which records an undo entry and rebuilds the drag
 * view. onRightClick writes the placement back and commits it; leaving with unsaved edits asks for
 * confirmation, and onUndo/onReduction restore earlier states.
 */
package com.dalrivio.publik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.ui.DragView;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoProcessChangeListener;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.publik.undo.model.UndoInfo;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;

public class WatermarkFragment extends RBaseFragment implements IUndoReductionListener {
    /**
     * Request code passed to SelectMediaActivity.replaceMedia for both adding and replacing, and
     * matched in onActivityResult.
     */
    public static final int REQUESTCODE_FOR_REPLACE = 100 + 576;
    /**
     * Working watermark being edited, or null when there is none. It is replaced by copies from
     * the undo handler on undo and redo, and is only published to mParamData in onRightClick.
     */
    protected CollageInfo mCurrentCollageInfo;
    /**
     * Shared edit parameters from the host activity; holds the committed watermark, which init
     * reads and onRightClick or delete overwrite.
     */
    private IParamData mParamData;
    /**
     * Host-supplied overlay that holds the DragView; it is hidden when the watermark is deleted
     * and shown again when one is added.
     */
    private FrameLayout mContainer;
    private DragView mDragView;
    private IUndoProcessChangeListener mChangeListener;
    /**
     * Covers the editing controls while no watermark exists; shown in init and delete, hidden once
     * media is picked or an undo state is restored.
     */
    private View mMask;
    private ExtButton mDelete;
    private ExtSeekBar2 mSbSize;
    private ExtSeekBar2 mSbAngle;
    private ExtSeekBar2 mSbAlpha;
    private ExtButton mRbAlpha;
    private ExtButton mRbPosition;
    private LinearLayout mLlPosition;
    private LinearLayout mLlAlpha;
    private ExtButton mRbReplace;

    /**
     * Sent only from setupMediaObject, after mCurrentCollageInfo has been set on the handler
     * thread.
     */
    private final int MSG_THUMB = 122;

    /**
     * Scale of the drag view. SIZE_MIN copies its initial 0.2 and SIZE_MAX is 3, so SIZE_RANGE is
     * 2.8 and the size bar maps 0..100 linearly onto 0.2..3.0.
     */
    private float mSize = 0.2f;
    private float SIZE_MIN = mSize;
    private float SIZE_MAX = 3f;
    private float SIZE_RANGE = SIZE_MAX - SIZE_MIN;
    /**
     * Rotation in degrees as shown on the angle bar, kept in 0..359 by the touch callbacks.
     */
    private int mAngle = 0;
    /**
     * Opacity from 0 to 1; a bar progress of 50 gives 0.5.
     */
    private float mAlpha = 1f;
    private IVideoEditorHandler mEditorHandler;
    /**
     * Set by any edit; when true, onBackPressed shows the discard dialog instead of leaving at
     * once.
     */
    private boolean mIsChange = false;

    /**
     * True until the first drag view for a freshly added watermark is built; that first view gets
     * the default size 0.9 centred. init clears it when a saved watermark exists, so its stored
     * scale is kept.
     */
    private boolean mIsFirst = true;

    /**
     * Angle remembered at delete and confirm; only used to seed the angle bar in initView.
     */
    private int mTempAngle = 0;

    // Values kept across a replace; -1 means none pending
    private float size = -1;
    private int angle = -1;
    private float alpha = -1;

    /**
     * True when the picker was opened to add a watermark (onAlphaClick) and false when it was
     * opened to replace one (switcMenu). The message handler passes the negation to addWatermark.
     */
    private boolean misAdd = true;

    /**
     * Handler built with the Callback constructor, so it runs on the looper of the thread that
     * creates the fragment; every write to mCurrentCollageInfo from setupMediaObject goes through
     * it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_THUMB && mCurrentCollageInfo != null) {
                // Records the undo entry before the drag view is rebuilt for the new image.
                EditUndoHandler.getInstance(getContext()).addWatermark(mCurrentCollageInfo, !misAdd);
                // On a replace, the drag view still shows the old image. Its rect, alpha, angle,
                // flip and scale are copied into the first CollageInfo of the entry from
                // getUndoFromUndoQueue before initDrag swaps the image.
                if (!misAdd) {
                    UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getUndoFromUndoQueue();
                    if (!undoInfo.getList().isEmpty()) {
                        CollageInfo collageInfo = (CollageInfo) undoInfo.getList().get(0);
                        if (mDragView != null) {
                            int Angle = mDragView.getRotateAngle();
                            MediaObject mediaObject = collageInfo.getMediaObject();
                            mediaObject.setShowRectF(mDragView.getSrcRectF());
                            mediaObject.setAlpha(mAlpha);
                            // The drag view's rotate angle and the media's show angle have
                            // opposite signs, which is why initDrag builds the view with
                            // -getShowAngle().
                            mediaObject.setShowAngle(-Angle);
                            mediaObject.setFlipType(mDragView.getFlipType());
                            collageInfo.setDisf(mDragView.getDisf());
                        }
                    }
                }
                // On a replace the existing drag view is reused and only its image and flip
                // change; after an add a new view is built.
                initDrag(mCurrentCollageInfo);
            }
            // Returning false lets Handler.handleMessage also run, which does nothing by default.
            return false;
        }
    });

    /**
     * Removes the watermark from the screen and from mParamData. isAdd is true for user deletes,
     * which record an undo entry, and false when undo or redo drives the removal.
     */
    private void delete(boolean isAdd) {
        mRbAlpha.setText(R.string.add_watermark);
        mMask.setVisibility(View.VISIBLE);
        mDelete.setEnabled(false);
        mRbPosition.setEnabled(false);
        mRbReplace.setEnabled(false);
        mIsChange = true;
        // Saves the current placement into the CollageInfo before the drag view is recycled, so
        // the deleted state carries its last position.
        saveEditInfo(mCurrentCollageInfo);
        if (isAdd) {
            EditUndoHandler.getInstance(getContext()).deleteWatermark(mCurrentCollageInfo);
        }
        // Cleared before onBackActivity so that method finds no committed watermark and does not
        // push the removed one back into CollageManager.
        mParamData.setWatermark(null);
        mContainer.setVisibility(View.INVISIBLE);
        mTempAngle = mAngle;
        // false: the drag view is removed and recycled, but the change listener is not notified
        // and main edit mode is not restored, so the fragment stays open.
        onBackActivity(false);
    }

    private void updateSizeProgress() {
        // Example: mSize 0.9 gives (0.9 - 0.2) / 2.8 * 100 = 25. The factor 100 is the inverse of
        // the getMax-based mapping in initView only while the bar's max is 100.
        mSbSize.setProgress((int) ((mSize - SIZE_MIN) / (SIZE_RANGE) * 100));
    }

    private void updateAngleProgress() {
        // 90 degrees shows as 25.
        mSbAngle.setProgress(Math.abs((int) (mAngle / 360.0f * 100)));
    }

    private void updateAlphaProgress() {
        // Example: mAlpha 0.75 gives progress 75.
        mSbAlpha.setProgress((int) (mAlpha * 100));
    }

    private void init() {
        tvTitle.setText(getString(R.string.watermark));

        CollageInfo subData = mParamData.getWatermark();
        mCurrentCollageInfo = null;
        if (subData != null) {
            // Removes the rendered overlay and refreshes the editor, so only the editable DragView
            // shows the watermark while this fragment is open.
            CollageManager.remove(subData);
            mEditorHandler.getEditor().refresh();
            // The working object is a new CollageInfo given the committed one's media and thumb
            // path; mParamData keeps the committed object until onRightClick or delete replaces
            // it.
            mCurrentCollageInfo = new CollageInfo(subData);
            mCurrentCollageInfo.setMedia(subData.getMediaObject(), subData.getThumbPath());
        }
        if (mCurrentCollageInfo != null) {
            // Cleared so initDrag keeps the saved scale rather than applying the 0.9 default.
            mIsFirst = false;
            initDrag(mCurrentCollageInfo);
            mRbAlpha.setText(R.string.watermark);
        } else {
            // With no watermark, only the add button stays usable; its text is still the add
            // label, which onAlphaClick checks.
            mMask.setVisibility(View.VISIBLE);
            mDelete.setEnabled(false);
            mRbPosition.setEnabled(false);
            mRbReplace.setEnabled(false);
        }
    }

    /**
     * Shows collageInfo in the container. If size, alpha and angle were all stored by a pending
     * replace, they are applied to the new media and then reset to -1. Otherwise the values are
     * read from the media. The seekbar updates are posted to each bar's queue rather than run
     * inline.
     */
    private void initDrag(CollageInfo collageInfo) {
        MediaObject mediaObject = collageInfo.getMediaObject();
        int[] viewsize = new int[]{
                mContainer.getWidth(), mContainer.getHeight()};
        RectF frame = mediaObject.getShowRectF();
        // All three are set together in switcMenu, so checking each one only guards against a
        // partly reset state.
        if (size != -1 && alpha != -1 && angle != -1) {
            mSize = size;
            mAlpha = alpha;
            mAngle = angle;
            size = -1;
            alpha = -1;
            angle = -1;
            mediaObject.setAlpha(mAlpha);
            mediaObject.setAngle(mAngle);
            collageInfo.setDisf(mSize);
        } else {
            mAlpha = mediaObject.getAlpha();
            mSize = collageInfo.getDisf();
            mAngle = mediaObject.getShowAngle();
        }
        mSbSize.post(() -> updateSizeProgress());
        mSbAngle.post(() -> updateAngleProgress());
        mSbAlpha.post(() -> updateAlphaProgress());

        // Media without a stored rect falls back to the top-left quarter, whose centre (0.25,
        // 0.25) becomes the initial drag position.
        if (frame == null || frame.isEmpty()) {
            frame = new RectF(0, 0, 0.5f, 0.5f);
        }
        // Reusing the view keeps its current position, size and angle; only the image and flip
        // follow the new media.
        if (mDragView != null) {
            mDragView.setFlipType(mediaObject.getFlipType());
            mDragView.setImageStyle(collageInfo.getThumbPath(), true);
        } else {
            mDragView = new DragView(mContainer.getContext(), -mediaObject.getShowAngle(),
                    collageInfo.getDisf(), viewsize, new PointF(frame.centerX(), frame.centerY()),
                    collageInfo.getThumbPath(), mediaObject.getFlipType());
            mDragView.setControl(true);
            mDragView.setAlpha(mAlpha);
            mDragView.setDelListener(view -> onDragDeleteClick(view));
            mDragView.setMirrorListener((view, type) -> applyFlipType(view, type));
            mDragView.setTouchListener(new DragView.OnTouchListener() {
                @Override
                public void onTouchUp(DragView dragView) {

                }

                @Override
                public void onZoomChange() {
                    // Java's % keeps the sign, so abs is needed: a rotate angle of -450 gives -90,
                    // then 90, and the bar shows 25.
                    mAngle = Math.abs(mDragView.getRotateAngle() % 360);
                    mSize = mDragView.getDisf();
                    // These programmatic setProgress calls report fromUser as false, so the bar
                    // listeners do not push back into the drag view. They do overwrite mSize and
                    // mAngle with the bar's rounded value whenever the progress changes.
                    mSbAngle.setProgress(Math.abs((int) (mAngle / 360.0f * 100)));
                    mSbSize.setProgress((int) ((mSize - SIZE_MIN) / (SIZE_RANGE) * 100));
                }

                @Override
                public void onRectChange(DragView dragView) {
                    mAngle = Math.abs(dragView.getRotateAngle() % 360);
                    mSize = dragView.getDisf();
                    mSbAngle.setProgress(Math.abs((int) (mAngle / 360.0f * 100)));
                    mSbSize.setProgress((int) ((mSize - SIZE_MIN) / (SIZE_RANGE) * 100));
                }
            });
            // The id comes from the SubInfo, which stays the same across a replace because the
            // CollageInfo is reused.
            mDragView.setId(collageInfo.getSubInfo().getId());
            mContainer.addView(mDragView);
            if (mIsFirst) {
                mIsFirst = false;
                // First view for a new watermark: size 0.9 is progress (0.9 - 0.2) / 2.8 * 100 =
                // 25, and the view is centred at (0.5, 0.5).
                mSize = 0.9f;
                mSbSize.setProgress((int) ((mSize - SIZE_MIN) / (SIZE_RANGE) * 100));
                mDragView.setSize(mSize);
                PointF point = new PointF();
                point.set(0.5f, 0.5f);
                mDragView.update(point);
            }
            mContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Moves the watermark so the chosen edge or edges touch the container edge, in coordinates
     * where the container runs from 0 to 1.
     */
    private View.OnClickListener mAlignedListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            // With no drag view or an empty rect there is nothing to align; the click is still
            // tracked before returning.
            if (mDragView == null || mDragView.getShowRectF().isEmpty()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            mIsChange = true;
            RectF rectF = mDragView.getShowRectF();
            PointF pointF = new PointF();
            if (view.getId() == R.id.btn_left_top) {
                // The centre sits half the rect's width and height from the edges. Example: left
                // 0.2 and right 0.6 give centreX 0.4, so left alignment puts the centre at 0.2.
                pointF.set(rectF.centerX() - rectF.left, rectF.centerY() - rectF.top);
            } else if (view.getId() == R.id.btn_right_top) {
                // Same rect: 0.4 + 1 - 0.6 = 0.8, so the right edge lands on 1.
                pointF.set(rectF.centerX() + 1 - rectF.right, rectF.centerY() - rectF.top);
            } else if (view.getId() == R.id.btn_left_center) {
                pointF.set(rectF.centerX() - rectF.left, 0.5f);
            } else if (view.getId() == R.id.btn_right_center) {
                pointF.set(rectF.centerX() + 1 - rectF.right, 0.5f);
            } else if (view.getId() == R.id.btn_left_bottom) {
                pointF.set(rectF.centerX() - rectF.left, rectF.centerY() + 1 - rectF.bottom);
            } else if (view.getId() == R.id.btn_right_bottom) {
                pointF.set(rectF.centerX() + 1 - rectF.right,
                        rectF.centerY() + 1 - rectF.bottom);
            } else if (view.getId() == R.id.btn_center_top) {
                pointF.set(0.5f, rectF.centerY() - rectF.top);
            } else if (view.getId() == R.id.btn_center_bottom) {
                pointF.set(0.5f, rectF.centerY() + 1 - rectF.bottom);
            } else if (view.getId() == R.id.btn_center) {
                pointF.set(0.5f, 0.5f);
            }
            mDragView.update(pointF);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Nudges the watermark by 0.01 of the container per click; the new centre is passed to
     * DragView.update as it is.
     */
    private View.OnClickListener mMoveListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {

            if (mDragView == null || mDragView.getShowRectF().isEmpty()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            mIsChange = true;
            RectF rectF = mDragView.getShowRectF();
            PointF pointF = new PointF();
            if (view.getId() == R.id.btn_move_top) {
                pointF.set(rectF.centerX(), rectF.centerY() - 0.01f);
            } else if (view.getId() == R.id.btn_move_bottom) {
                pointF.set(rectF.centerX(), rectF.centerY() + 0.01f);
            } else if (view.getId() == R.id.btn_move_left) {
                pointF.set(rectF.centerX() - 0.01f, rectF.centerY());
            } else if (view.getId() == R.id.btn_move_right) {
                pointF.set(rectF.centerX() + 0.01f, rectF.centerY());
            }
            mDragView.update(pointF);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        }
    };

    /**
     * Binds controls and listeners. It runs from onCreateView, so every field used by init already
     * exists when onViewCreated calls it.
     */
    private void initView() {
        mRbReplace = $(R.id.rb_replace);
        mRbReplace.setOnClickListener(view -> onReplaceClick(view));
        mRbAlpha = $(R.id.rb_alpha);
        mRbAlpha.setOnClickListener(view -> onAlphaClick(view));
        mRbPosition = $(R.id.rb_position);
        mRbPosition.setOnClickListener(view -> onPositionClick(view));
        mDelete = $(R.id.btn_del_item);
        mDelete.setOnClickListener(view -> onDeleteItemClick(view));

        mMask = $(R.id.mask);
        mLlAlpha = $(R.id.ll_base);
        mSbSize = $(R.id.sb_size);
        mSbAngle = $(R.id.sb_angle);
        mSbAlpha = $(R.id.sb_alpha);
        mLlPosition = $(R.id.ll_position);


        $(R.id.btn_left_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_left_bottom).setOnClickListener(mAlignedListener);
        $(R.id.btn_left_center).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_center).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_bottom).setOnClickListener(mAlignedListener);
        $(R.id.btn_center_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_center_bottom).setOnClickListener(mAlignedListener);
        $(R.id.btn_center).setOnClickListener(mAlignedListener);

        $(R.id.btn_move_top).setOnClickListener(mMoveListener);
        $(R.id.btn_move_bottom).setOnClickListener(mMoveListener);
        $(R.id.btn_move_left).setOnClickListener(mMoveListener);
        $(R.id.btn_move_right).setOnClickListener(mMoveListener);

        $(R.id.tv_aligned).setVisibility(View.GONE);
        $(R.id.tv_nudge).setVisibility(View.GONE);


        mSbSize.setIsShowPrompt(false);
        mSbSize.setProgress((int) ((mSize - SIZE_MIN) / (SIZE_RANGE) * 100));
        mSbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Inverse of updateSizeProgress: progress 25 of a max of 100 gives 0.25 * 2.8 +
                // 0.2 = 0.9. Only user drags resize the view.
                mSize = (progress / (seekBar.getMax() + 0.0f)) * SIZE_RANGE + SIZE_MIN;
                if (fromUser && mDragView != null) {
                    mDragView.setSize(mSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        mSbAngle.setIsShowPrompt(false);
        // Seeds the bar from the angle kept at the last delete or confirm; initDrag later posts
        // the watermark's real angle.
        mSbAngle.setProgress((int) (mTempAngle / 360.0f * 100));
        mSbAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 25 of 100 gives 90 degrees.
                mAngle = (int) (progress / (seekBar.getMax() + 0.0f) * 360);
                if (fromUser && mDragView != null) {
                    mDragView.setAngle(mAngle);
                }
            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        mSbAlpha.setIsShowPrompt(false);
        mSbAlpha.setProgress((int) (mAlpha * 100));
        mSbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Of the three bars, only the alpha bar marks mIsChange itself.
                mAlpha = progress / (seekBar.getMax() + 0.0f);
                if (fromUser && mDragView != null) {
                    mDragView.setAlpha(mAlpha);
                    mIsChange = true;
                }
            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    private void onDragDeleteClick(DragView dragView) {
        delete(true);
    }

    /**
     * Stores the mirror choice on the working media right away; saveEditInfo and updateMixRect
     * also copy the flip from the drag view.
     */
    private void applyFlipType(DragView dragview, FlipType flipType) {
        if (mCurrentCollageInfo != null) {
            mCurrentCollageInfo.getMediaObject().setFlipType(flipType);
        }
    }

    @SensorsDataInstrumented
    private void onReplaceClick(View view) {
        switcMenu(R.id.rb_replace);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackActivity(boolean isClean) {
        CollageInfo collageInfo = mParamData.getWatermark();
        if (collageInfo != null) {
            collageInfo.fixMediaLine(0, Utils.ms2s(mEditorHandler.getDuration()));
            CollageManager.udpate(collageInfo);
        }
        mContainer.removeAllViews();
        if (mDragView != null) {
            mDragView.recycle();
            mDragView = null;
        }
        if (isClean) {
            if (mChangeListener != null) {
                mChangeListener.onChange();
            }
            EditUndoHandler.getInstance(getContext()).setMainEdit(true);
        }
    }

    private void onMixItemAdd(final MediaObject mediaObject) {
        // Thumbnail preparation runs on the pool thread; results come back through mHandler.
        ThreadPoolUtils.executeEx(() -> setupMediaObject(mediaObject));
    }

    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(getActivity(), mContext.getString(R.string.dialog_tips), mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel), (dialogInterface, i) -> {
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                }, mContext.getString(R.string.sure),
                (dialogInterface, i) -> onConfirmExit(dialogInterface, i), false, null
        ).show();
    }

    @SensorsDataInstrumented
    private void onAlphaClick(View view) {
        // The button text doubles as state. With a watermark present it reads the watermark label
        // and opens the alpha panel; otherwise it starts picking an image to add.
        if (mRbAlpha.getText().toString().equals(mContext.getString(R.string.watermark))) {
            switcMenu(R.id.rb_alpha);
        } else {
            // Drops any drag view and hides this fragment's root while the picker is open;
            // onActivityResult shows the root again.
            onBackActivity(false);
            mContainer.setVisibility(View.VISIBLE);
            mRoot.setVisibility(View.INVISIBLE);
            misAdd = true;
            SelectMediaActivity.replaceMedia(getContext(), 2, false, REQUESTCODE_FOR_REPLACE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onPositionClick(View view) {
        switcMenu(R.id.rb_position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Copies the drag view's placement, alpha, flip and scale into collageInfo, negating the
     * angle. Does nothing when no drag view exists.
     */
    private void saveEditInfo(CollageInfo collageInfo) {
        if (mDragView != null) {
            int Angle = mDragView.getRotateAngle();
            if (collageInfo != null) {
                MediaObject mediaObject = collageInfo.getMediaObject();
                mediaObject.setShowRectF(mDragView.getSrcRectF());
                mediaObject.setAlpha(mAlpha);
                mediaObject.setShowAngle(-Angle);
                mediaObject.setFlipType(mDragView.getFlipType());
                collageInfo.setDisf(mDragView.getDisf());
            }
        }
    }

    /**
     * Used after undo or redo has put a restored copy into mCurrentCollageInfo: rebuilds the drag
     * view and marks a watermark as present.
     */
    private void setButtonState() {
        initDrag(mCurrentCollageInfo);
        mRbAlpha.setText(R.string.watermark);
        mMask.setVisibility(View.GONE);
        mDelete.setEnabled(true);
        mRbPosition.setEnabled(true);
        mRbReplace.setEnabled(true);
    }

    private void switcMenu(int ids) {
        if (ids == R.id.rb_replace) {
            // Keeps the current size, angle and alpha so that initDrag applies them to the
            // replacement image instead of its own values.
            size = mSize;
            angle = mAngle;
            alpha = mAlpha;
            mLlPosition.setVisibility(View.GONE);
            mLlAlpha.setVisibility(View.VISIBLE);
            misAdd = false;
            SelectMediaActivity.replaceMedia(getContext(), 2, true, REQUESTCODE_FOR_REPLACE);
        } else if (ids == R.id.rb_alpha) {
            mLlPosition.setVisibility(View.GONE);
            mLlAlpha.setVisibility(View.VISIBLE);
        } else if (ids == R.id.rb_position) {
            mLlPosition.setVisibility(View.VISIBLE);
            mLlAlpha.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onDeleteItemClick(View view) {
        delete(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same copy as saveEditInfo, but also removes and recycles the drag view. Returns true only if
     * a drag view existed.
     */
    private boolean updateMixRect(CollageInfo subInfo) {

        if (null != mDragView) {
            int Angle = mDragView.getRotateAngle();
            if (subInfo != null) {
                MediaObject mediaObject = subInfo.getMediaObject();
                mediaObject.setShowRectF(mDragView.getSrcRectF());
                mediaObject.setAlpha(mAlpha);
                mediaObject.setShowAngle(-Angle);
                mediaObject.setFlipType(mDragView.getFlipType());
                subInfo.setDisf(mDragView.getDisf());
            }
            mContainer.removeView(mDragView);
            mDragView.recycle();
            mDragView = null;
            return true;
        }
        return false;
    }

    private void setupMediaObject(MediaObject mediaObject) {
        // The thumbnail width is the media width capped at the screen width.
        String path = Utils.fixThumb(getContext(), mediaObject, Math.min(mediaObject.getWidth(),
                CoreUtils.getMetrics().widthPixels));
        // Gives up if the fragment stopped while the thumbnail was prepared, or if no thumbnail
        // path came back. The working watermark is still cleared on the handler thread.
        if (!isRunning || TextUtils.isEmpty(path)) {
            Log.e(TAG, "onMixItemAdd->run: " + path + " isRunning:" + isRunning);
            mHandler.post(() -> mCurrentCollageInfo = null);
            return;
        }
        RectF rectF = new RectF(0, 0, 0.5f, 0.5f);
        // Width is fixed at 0.5 and height follows the image's aspect ratio. Example: a 1000x500
        // image has aspect 2, so bottom is 0.5 / 2 = 0.25.
        rectF.bottom = rectF.width() / (mediaObject.getWidth() / (mediaObject.getHeight() + 0.0f));
        mediaObject.setShowRectF(rectF);
        float duration = Utils.ms2s(mEditorHandler.getDuration());
        // Play time is capped at the shorter of the media's own length and the video's.
        mediaObject.setTimeRange(0, Math.min(mediaObject.getIntrinsicDuration(), duration));
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            mediaObject.setClearImageDefaultAnimation(true);
        }

        // The watermark runs on the timeline from the current playback position to the end of the
        // video.
        mediaObject.setTimelineRange(Utils.ms2s(mEditorHandler.getCurrentPosition()), duration);
        mediaObject.setBlendEnabled(true);
        // On a replace the existing CollageInfo is reused. Its SubInfo, and so the drag view id,
        // stays the same. The field is only written on the handler thread.
        mHandler.post(() -> {
            if (mCurrentCollageInfo == null) {
                mCurrentCollageInfo = new CollageInfo(mediaObject, path, new SubInfo(Utils.s2ms(mediaObject.getTimelineFrom()),
                        Utils.s2ms(mediaObject.getTimelineTo()), mediaObject.hashCode()));
            } else {
                mCurrentCollageInfo.setMedia(mediaObject, path);
            }
            // Checked again because the fragment may have stopped between the post and its run.
            if (isRunning) {
                mHandler.sendEmptyMessage(MSG_THUMB);
            } else {
                mCurrentCollageInfo = null;
            }
        });
    }

    /**
     * Discards edits. The committed watermark in mParamData goes back to CollageManager, and then
     * the editor is told to go back.
     */
    @SensorsDataInstrumented
    private void onConfirmExit(DialogInterface dialog, int which) {
        onBackActivity(true);
        mEditorHandler.onBack();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_FOR_REPLACE) {
            // Shows the root again after onAlphaClick hid it; this happens for both a result and a
            // cancel.
            mRoot.setVisibility(View.VISIBLE);
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result = data.getStringArrayListExtra("album_result");
                MediaObject mediaObject = null;
                try {
                    if (!result.isEmpty()) {
                        // Only the first selected path is used. If the MediaObject constructor
                        // throws, the error is printed and no change is made.
                        mediaObject = new MediaObject(result.get(0));
                    }
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
                if (mediaObject != null) {
                    mMask.setVisibility(View.GONE);
                    mRbAlpha.setText(R.string.watermark);
                    mDelete.setEnabled(true);
                    mRbPosition.setEnabled(true);
                    mRbReplace.setEnabled(true);
                    mIsChange = true;
                    onMixItemAdd(mediaObject);
                }
            } else {
                // Cancelling the picker with no watermark to edit leaves the fragment through the
                // normal back path.
                if (mCurrentCollageInfo == null) {
                    onBackPressed();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both IParamHandler and IVideoEditorHandler; otherwise
        // these casts throw ClassCastException.
        mParamData = ((IParamHandler) context).getParamData();
        mEditorHandler = (IVideoEditorHandler) context;
    }

    @Override
    public int onBackPressed() {
        if (mIsChange) {
            onShowAlert();
            // -1 keeps the fragment open while the dialog decides; onConfirmExit then finishes the
            // exit.
            return -1;
        } else {
            onBackActivity(true);
            mEditorHandler.onBack();
        }
        return super.onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_watermark, container, false);
        initView();
        return mRoot;
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    /**
     * Redo. Only entries with mode 10 are handled. A redone delete calls delete(false), so no new
     * entry is recorded. A redone add restores a copy of the undo handler's watermark. A redone
     * replace restores a copy of the entry's first item.
     */
    @Override
    public void onReduction() {
        EditUndoHandler.getInstance(getContext()).onClickReduction();
        UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getReductionInfo();

        if (undoInfo != null && undoInfo.getMode() == 10) {
            if (EditUndoHandler.getInstance(getContext()).isDelete(undoInfo.getName())) {
                delete(false);
            }

            if (EditUndoHandler.getInstance(getContext()).isAdd(undoInfo.getName())) {
                undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo();
                mCurrentCollageInfo = EditUndoHandler.getInstance(getContext())
                        .getWatermark().copy();
                setButtonState();
            }

            if (EditUndoHandler.getInstance(getContext()).isReplace(undoInfo.getName())) {
                undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo();
                if (!undoInfo.getList().isEmpty()) {
                    mCurrentCollageInfo = ((CollageInfo) undoInfo.getList().get(0)).copy();
                    setButtonState();
                }
            }
        }
    }

    /**
     * Commits the edit. With a drag view, its placement is written into the working watermark,
     * which is stored in mParamData and the undo handler. onBackActivity then puts it back into
     * CollageManager. Without a drag view, the watermark is cleared.
     */
    @Override
    public void onRightClick() {
        if (mDragView != null) {
            updateMixRect(mCurrentCollageInfo);
            mParamData.setWatermark(mCurrentCollageInfo);
            EditUndoHandler.getInstance(getContext()).setWatermark(mCurrentCollageInfo);
        } else {
            mParamData.setWatermark(null);
        }
        mTempAngle = mAngle;
        onBackActivity(true);
        mEditorHandler.onSure();
    }

    /**
     * Undo, the mirror of onReduction for mode 10 entries. Undoing an add deletes the watermark,
     * undoing a delete restores a copy of the undo handler's watermark, and undoing a replace
     * restores a copy of the entry's first item.
     */
    @Override
    public void onUndo() {
        EditUndoHandler.getInstance(getContext()).onClickUndo();
        UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo();
        if (undoInfo != null && undoInfo.getMode() == 10) {
            if (EditUndoHandler.getInstance(getContext()).isAdd(undoInfo.getName())) {
                // The name checks below then test this redo entry rather than the undo entry.
                undoInfo = EditUndoHandler.getInstance(getContext()).getReductionInfo();
                mCurrentCollageInfo = EditUndoHandler.getInstance(getContext())
                        .getWatermark().copy();
                delete(false);
            }
            if (EditUndoHandler.getInstance(getContext()).isDelete(undoInfo.getName())) {
                mCurrentCollageInfo = EditUndoHandler.getInstance(getContext())
                        .getWatermark().copy();
                setButtonState();
            }

            if (EditUndoHandler.getInstance(getContext()).isReplace(undoInfo.getName())) {
                if (!undoInfo.getList().isEmpty()) {
                    mCurrentCollageInfo = ((CollageInfo) undoInfo.getList().get(0)).copy();
                    setButtonState();
                }
            }

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    public void setChangeListener(IUndoProcessChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    /**
     * Must be set before onViewCreated, since init may build the drag view inside it, and before
     * any exit path, because onBackActivity empties it.
     */
    public void setContainer(FrameLayout container) {
        mContainer = container;
    }

    /**
     * Commits the watermark through onRightClick only when a drag view is showing and isClean is
     * true; otherwise it does nothing.
     */
    public void setDragViewRect(boolean isClean) {
        if (mDragView != null && isClean) {
            onRightClick();
        }
    }
}
