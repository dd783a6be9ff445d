/*
 * Lets the user give a scene's background a solid color, a style image (a bundled asset or one
 * picked from the album) or a blurred copy of the scene's first media, while dragging, scaling and
 * rotating that media over the preview. setScene and the preview views must be supplied before
 * onCreateView, because init reads mScene and initDrag measures mLinearWords. Each change is
 * applied to the live Scene at once and pushed to the editor through updateScene, while the
 * ExtSceneParam kept as the scene tag holds the committed values. onSure reports the result to
 * OnBackgroundListener and records it in EditUndoHandler; onBack either leaves directly or asks
 * first, then rolls back from mBackup and the param. Undo and redo re-read the handler's
 * background info and refresh only the tab UI.
 */
package com.dalrivio.publik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.adapter.ImageAdapter;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.ExtSceneParam;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.model.MediaAnimParam;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.mvp.model.BackgroundFragmentModel;
import com.dalrivio.publik.ui.ColorDragScrollView;
import com.dalrivio.publik.ui.DragBorderLineView;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.publik.undo.model.UndoInfo;
import com.dalrivio.publik.utils.MediaAnimHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the undo listener so the host's undo and redo buttons can step the shared
 * EditUndoHandler and then resync this panel.
 */
public class BackgroundNewFragment extends BaseFragment implements IUndoReductionListener {

    /**
     * Play button owned by the host; it is switched to the play icon after every geometry change
     * of the dragged media.
     */
    private ImageView mPlayBtn;
    /**
     * Preview container that hosts the DragMediaView; its width and height turn normalized 0..1
     * rects into pixels.
     */
    protected FrameLayout mLinearWords;
    private DragMediaView dragView;
    private OnBackgroundListener mListener;

    /**
     * Host activity, cast in onAttach, so the attaching context must implement IVideoEditorHandler
     * or a ClassCastException is thrown.
     */
    private IVideoEditorHandler mVideoEditorHandler;
    private TextView mTvTitle;
    private ExtTextView mBtnColor, mBtnStyle, mBtnBlur;
    private LinearLayout mLlColor, mLlStyle, mLlBlur;
    private CheckBox mCbAll;
    private ColorDragScrollView mCdsColor;
    private RecyclerView mRvStyle;
    private ExtSeekBar2 mSbBlur;

    /**
     * Color last applied by updateColorBG; onBack compares it with the param color to decide
     * whether to prompt.
     */
    private int mNewColor;
    /**
     * Style path restored from undo info or set by the last confirmed style; getStylePosition uses
     * it to preselect an item.
     */
    private String mTempPath;

    /**
     * Live blur level in 0..1, taken from seek bar progress divided by 100.
     */
    private float mNewBlur;
    /**
     * Blur level the seek bar is reset to when changes are discarded.
     */
    private float mTempBlur;
    /**
     * Negation of the drag view's rotate angle; this sign convention is why the drag view is built
     * with the negated show angle.
     */
    private float mAngle;


    private MediaObject mMediaObject;
    private BackgroundFragmentModel mModel;
    /**
     * Palette index of the selected color; -1 means none, and switchMenu then falls back to index
     * 1.
     */
    private int mColorPosition = -1;
    /**
     * -2 marks that no palette color was picked; onSure puts it back to -2 after a style or blur
     * commit.
     */
    private int mTempColor = -2;

    /**
     * Copied in setScene and swtichMedia; restore takes the background media or color from it.
     */
    private Scene mBackup; // 备份用户退出操作,退出的时候需要恢复效果

    private DragBorderLineView mDragBorderLineView;

    private Scene mScene;

    /**
     * Background media built lazily by setFilter; setting it to null makes the next setFilter
     * build and install a fresh one.
     */
    private MediaObject mBlurMedia;

    /**
     * Stays null until the user drags; when non-null, onSure writes it and mAngle into the param.
     */
    private RectF mShowRectF; //新的外观

    /**
     * Tab ids, also passed as the byte type to EditUndoHandler.addBackGround and read back through
     * BackGroundInfo.getType.
     */
    private static final int COLOR = 1;

    private static final int STYLE = 2;
    private static final int BLUR = 3;

    /**
     * Tab currently shown (0 before the first switch); mTempStatue is the mode of the latest edit
     * (-1 for none), and onSure copies it into mStatue.
     */
    private int mStatue;
    private int mTempStatue = -1;
    private ExtSceneParam mParam;

    private int previewWidth, previewHeight;
    /**
     * Pixel width of the current keyframe's unrotated rect, captured in initDragViewByAnim;
     * fixAnimPointF divides the new width by it to get the scale.
     */
    private float lastLinePx = 0;
    /**
     * Index of the keyframe active at the playhead, picked in initDragViewByAnim.
     */
    private int nFrameIndex = 0;
    /**
     * Set by updateColorBG and cleared when the style or blur tab opens; while true, onBack shows
     * the discard prompt.
     */
    private boolean isSwitch = false;

    /**
     * Item 0 means no image and item 1 opens the album; from index 2 on come images, and index 2
     * may hold a path picked from the album.
     */
    private ArrayList<IStyle> mImageList = new ArrayList<>();

    private ImageAdapter mImgAdapter;

    private int mStylePosition = -1;
    /**
     * Path current when the style tab was opened; setImage writes it back to the param when
     * changes are discarded.
     */
    private String mTempStylePath;

    /**
     * Request code passed to SelectMediaActivity.appendMedia when the album entry is tapped.
     */
    public final static int REQUESTCODE_FOR_BG = 1982 - 1104;// 导入图片

    /**
     * Playhead offset where the scene starts on the timeline, and the scene's index reported to
     * the listener.
     */
    private int nTimeLineFrom = 0, nSceneIndex = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for pausing playback, reading the playhead and pushing scene updates to the editor.
        mVideoEditorHandler = (IVideoEditorHandler) context;
    }

    public static BackgroundNewFragment newInstance() {
        Bundle args = new Bundle();
        BackgroundNewFragment fragment = new BackgroundNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new BackgroundFragmentModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView binds the widgets, init fills them from mScene and the undo
        // handler, switchMenu applies the chosen tab, and initDrag then places the drag view.
        mRoot = inflater.inflate(R.layout.vepub_fragment_background_new, container, false);
        initView();
        init();
        // With no undo info and no earlier tab, the color tab is the default.
        if (mStatue == 0) {
            mStatue = COLOR;
        }
        switchMenu(mStatue);
        initDrag();
        return mRoot;
    }

    public void setListener(OnBackgroundListener listener) {
        this.mListener = listener;
    }

    public void setDragBorderLineView(DragBorderLineView lineView) {
        this.mDragBorderLineView = lineView;
    }

    public void setPlayBtn(ImageView playBtn) {
        this.mPlayBtn = playBtn;
    }

    public void setLinearWords(FrameLayout linearWords) {
        this.mLinearWords = linearWords;
    }

    /**
     * Does nothing when no drag view exists, for example after onSure or onBack removed it.
     */
    public void setDragViewControl(boolean isControl) {
        if (dragView != null) {
            dragView.setControl(isControl);
        }
    }

    // 初始化控件
    private void initView() {
        // Starts a fresh session with no color switch recorded, so onBack only prompts for later
        // edits.
        isSwitch = false;
        mTvTitle = $(R.id.tvBottomTitle);
        mTvTitle.setText(getString(R.string.canvas));
        $(R.id.ivCancel).setOnClickListener(v -> onBackClicked(v));
        $(R.id.ivSure).setOnClickListener(v -> onSureClicked(v));

        mBtnColor = $(R.id.btn_color);
        mBtnStyle = $(R.id.btn_style);
        mBtnBlur = $(R.id.btn_blur);

        $(R.id.btn_color).setOnClickListener(v -> onColorTabClicked(v));
        $(R.id.btn_style).setOnClickListener(v -> onStyleTabClicked(v));
        $(R.id.btn_blur).setOnClickListener(v -> onBlurTabClicked(v));

        mLlColor = $(R.id.ll_color);
        mLlStyle = $(R.id.ll_style);
        mLlBlur = $(R.id.ll_blur);

        mCbAll = $(R.id.cb_All);

        mCdsColor = $(R.id.cds_color);
        mRvStyle = $(R.id.rv_style);

        mSbBlur = $(R.id.sb_blur);
    }

    /**
     * Must run before onCreateView. The first scene seen is registered with the undo handler only
     * if it has none yet, and the media at index 0 is assumed to be a MediaObject.
     */
    public void setScene(int nSceneIndex, Scene scene, int nTimeLineFrom) {
        this.nSceneIndex = nSceneIndex;
        mScene = scene;
        if (EditUndoHandler.getInstance(getContext()).getScene() == null)
            EditUndoHandler.getInstance(getContext()).setScene(mScene);
        this.nTimeLineFrom = nTimeLineFrom;
        mBackup = mScene.copy();
        mMediaObject = (MediaObject) mScene.getAllMedia().get(0);
        mMediaObject.setClearImageDefaultAnimation(true);
    }

    /**
     * Replaces the list with the model's items and loads them into the adapter from index 0.
     */
    private void getStyle() {
        mImageList = mModel.getImageList();
        mImgAdapter.addAll(mImageList, 0);
    }

    // 获取数据
    private void init() {
        // Reuses the scene's ExtSceneParam tag or attaches a new one, so later writes to mParam
        // persist on the scene.
        Object tag = mScene.getTag();
        if (tag instanceof ExtSceneParam) {
            mParam = (ExtSceneParam) tag;
        } else {
            mParam = new ExtSceneParam();
            mScene.setTag(mParam);
        }

        mNewBlur = mParam.getBgBlur();
        mTempBlur = mNewBlur;

        // Undo state wins over the param: it picks the tab and, for blur or style, the value to
        // show.
        EditUndoHandler.BackGroundInfo info = EditUndoHandler.getInstance(getContext()).getBgInfo();
        if (info != null) { // 说明撤销栈中有参数，不为空
            mStatue = info.getType();
            if (mStatue == BLUR) {
                mNewBlur = (float) info.getValue();
                mTempBlur = mNewBlur;
            } else if (mStatue == STYLE) {
                mTempPath = (String) info.getValue();
            }
        }

        // Integer.MIN_VALUE means the scene has no color background; a color not in the palette
        // gives a negative index, so nothing is checked and mTempColor stays -2.
        int color = mScene.getBackgroundColor();
        if (color != Integer.MIN_VALUE) {
            mColorPosition = mCdsColor.getIndex(color);
            if (mColorPosition >= 0) {
                mTempColor = color;
                mCdsColor.setCheckIndex(mColorPosition);
            }
        }


        mCdsColor.setColorChangedListener((color1, position) -> onColorChange(color1, position));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvStyle.setLayoutManager(layoutManager);
        mImgAdapter = new ImageAdapter(getContext());
        // Item taps are routed to onStyleItemSelected, which treats positions 0 and 1 specially.
        mImgAdapter.setOnItemClickListener((OnItemClickListener<IStyle>) (position, item) -> onStyleItemSelected(position, item));
        mRvStyle.setAdapter(mImgAdapter);
        getStyle();

        mSbBlur.setIsAlwayPrompt(false);
        mSbBlur.setProgressColor(Color.WHITE);
        mSbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 35 gives 0.35. Programmatic setProgress also updates mNewBlur,
                // but only user drags re-render the blur.
                mNewBlur = progress / 100f;

                if (fromUser) {
                    setFilter(mNewBlur);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the blur becomes the pending mode and is written to the param
                // together with a white color.
                mTempStatue = BLUR;
                mNewBlur = seekBar.getProgress() / 100f;

                mParam.setColor(Color.WHITE);
                mParam.setBgBlur(mNewBlur);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        // Runs after the listener is installed, so mNewBlur is recomputed from the whole-number
        // progress: 0.357 becomes 35 and then 0.35.
        mSbBlur.setProgress((int) (mNewBlur * 100));
        getStylePosition();
    }

    /**
     * 获取当前背景Style item position，用于显示选中
     */
    private void getStylePosition() {
        // Matches by exact asset path; with no match the previous mStylePosition is kept.
        if (mImageList.isEmpty() || TextUtils.isEmpty(mTempPath))
            return;
        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i).getAssetFile().equals(mTempPath)) {
                mStylePosition = i;
                break;
            }
        }
    }

    /**
     * Pixel size is read from mLinearWords at call time; media with keyframe animation are placed
     * from the active keyframe, others from their show rect.
     */
    private void initDrag() {
        previewWidth = mLinearWords.getWidth();
        previewHeight = mLinearWords.getHeight();
        int[] bounds = new int[]{previewWidth, previewHeight};
        if (mMediaObject.getAnimGroupList() != null && mMediaObject.getAnimGroupList().size() > 0) {
            initDragViewByAnim(mMediaObject, bounds);
        } else {
            initDragViewByRect(mMediaObject, bounds);
        }

        dragView.setControl(true);
        dragView.setDelListener(new DragMediaView.onDelListener() {
            @Override
            public void onDelete(DragMediaView dragMediaView) {
                // Deleting the drag view only removes the overlay; the media keeps its current
                // geometry.
                removeDragView();
            }

            @Override
            public void onFlip() {

            }

            @Override
            public void onCopy() {

            }
        });
        dragView.setTouchListener(new DragMediaView.OnTouchListener() {

            // Position and time of the last vibration, so it fires at most once per second and
            // only after the center moved more than OFF_PIXIL.
            private int nLastX = 0, nLastY;
            private long nLastVibTime = 0;
            private final int OFF_PIXIL = CoreUtils.dpToPixel(20);

            @Override
            public void onRectChange() {
                RectF srcRectF = dragView.getSrcRectF();
                if (mDragBorderLineView != null) {
                    int parentWidth = mLinearWords.getWidth();
                    Point point = dragView.getCenter();
                    boolean isHor;
                    // Guides light when the drag center is within 20dp of the parent center; at
                    // density 3 that is 60px, so on a 1080px width a center x of 500 (40px away)
                    // shows the horizontal guide.
                    if (Math.abs(point.x - parentWidth / 2) < OFF_PIXIL) {
                        isHor = true;
                    } else {
                        isHor = false;
                    }
                    mDragBorderLineView.drawHorLine(isHor);
                    int parentHeight = mLinearWords.getHeight();
                    boolean isVer;
                    if (Math.abs(point.y - parentHeight / 2) < OFF_PIXIL) {
                        isVer = true;
                    } else {
                        isVer = false;
                    }
                    mDragBorderLineView.drawVerLine(isVer);

                    if ((isHor || isVer)) {
                        if (System.currentTimeMillis() - nLastVibTime > 1000
                                && (Math.abs(nLastX - point.x) > OFF_PIXIL || Math.abs(nLastY - point.y) > OFF_PIXIL)) {
                            nLastVibTime = System.currentTimeMillis();
                            nLastX = point.x;
                            nLastY = point.y;
                            Utils.onVibrator(getActivity());
                        }
                    }
                }
                // Storing the rect marks the geometry as changed for onBack and onSure.
                mShowRectF = srcRectF;
                int nAngle = dragView.getRotateAngle();
                mAngle = -nAngle;
                // Animated media get every keyframe rewritten; static media just take the new
                // angle and rect.
                if (mMediaObject.getAnimGroupList() != null && mMediaObject.getAnimGroupList().size() > 0) {
                    fixAnimPointF(nAngle, srcRectF);
                } else {
                    mMediaObject.setShowAngle((int) mAngle);
                    mMediaObject.setShowRectF(srcRectF);
                    mMediaObject.refresh();
                }
                mPlayBtn.setImageResource(R.drawable.vepub_btn_edit_play);
            }

            @Override
            public void onTouchUp() {
                if (mDragBorderLineView != null) {
                    mDragBorderLineView.drawHorLine(false);
                    mDragBorderLineView.drawVerLine(false);
                }
            }
        });
        // Uses the scene hash as the view id so the overlay is tied to this scene.
        dragView.setId(mScene.hashCode());
        mLinearWords.addView(dragView);
    }

    /**
     * Un-rotates the active keyframe's corners around their center by the frame angle to get an
     * upright pixel rect, then derives the center offset, the angle delta and the scale of the
     * dragged rect against it. Each keyframe is copied from its stored AnimationObject, so
     * repeated drags stay relative to the original animation and do not accumulate.
     */
    private void fixAnimPointF(int nAngle, RectF srcRect) {
        MediaAnimParam animParam = ((VideoOb) mMediaObject.getTag()).getAnimParam();
        List<MediaAnimParam.IFrame> animList = animParam.getList();
        int nCount = animList.size();

        final MediaAnimParam.IFrame info = animList.get(nFrameIndex);
        AnimationObject ao = info.getAnimationObject().copy();
        Point lt = new Point((int) (ao.getLt().x * previewWidth), (int) (ao.getLt().y * previewHeight));
        Point rt = new Point((int) (ao.getRt().x * previewWidth), (int) (ao.getRt().y * previewHeight));
        Point rb = new Point((int) (ao.getRb().x * previewWidth), (int) (ao.getRb().y * previewHeight));
        Point lb = new Point((int) (ao.getLb().x * previewWidth), (int) (ao.getLb().y * previewHeight));
        float curAngle = info.getAngle();
        PointF centerF = new PointF((lt.x + rb.x) * 0.5f, (lt.y + rb.y) * 0.5f);
        Matrix matrix = new Matrix();
        matrix.setRotate(-curAngle, centerF.x, centerF.y);
        float[] ltt = new float[2];
        float[] rbb = new float[2];
        matrix.mapPoints(ltt, new float[]{lt.x, lt.y});
        matrix.mapPoints(rbb, new float[]{rb.x, rb.y});
        Rect rect = new Rect((int) ltt[0], (int) ltt[1], (int) rbb[0], (int) rbb[1]);

        float offsetAngle = nAngle - curAngle;
        // Example: lastLinePx 400, normalized width 0.5 and preview width 1080 give 540 / 400 =
        // 1.35.
        float scale = (srcRect.width() * previewWidth) / this.lastLinePx;
        int centerOffX = (int) (srcRect.centerX() * previewWidth - rect.centerX());
        int centerOffY = (int) (srcRect.centerY() * previewHeight - rect.centerY());
        List<AnimationObject> aoList = new ArrayList<>();
        for (int i = 0; i < nCount; i++) {
            final MediaAnimParam.IFrame frame = animParam.getList().get(i);
            AnimationObject obj = frame.getAnimationObject().copy();
            // The helper moves, rotates and scales the copy and returns that frame's new
            // destination angle, which is stored back on the frame.
            frame.setDstAngle(MediaAnimHandler.fixAnimPointFs(i, obj, centerOffX, centerOffY,
                    previewWidth, previewHeight, offsetAngle, frame.getAngle(), scale));
            aoList.add(obj);
        }

        // The adjusted copies replace the media's animation, then refresh applies them.
        mMediaObject.setAnimationList_2(aoList);
        mMediaObject.refresh();

    }

    /**
     * An empty rect or exactly 1x1 (full frame) is replaced by a unit rect shrunk by zoomRectF
     * with factor 0.8 and written to the media; otherwise the media's own show rect is preferred
     * over the one from MediaAnimHandler.
     */
    private void initDragViewByRect(MediaObject mediaObject, int[] maxWH) {
        RectF AnimRectF = MediaAnimHandler.getShowRectF(mediaObject, previewWidth, previewHeight);
        RectF rect;
        if (AnimRectF.isEmpty() || (AnimRectF.width() == AnimRectF.height() && AnimRectF.width() == 1)) {
            rect = new RectF(0, 0, 1f, 1f);
            rect = MiscUtils.zoomRectF(rect, 0.8f, 0.8f);
            mediaObject.setShowRectF(rect);
            mediaObject.refresh();
        } else {
            rect = AnimRectF;
            RectF l = mediaObject.getShowRectF();
            if (l != null && !l.isEmpty()) {
                rect = l;
            }
        }
        Rect drawRect = rectF2Px(rect, previewWidth, previewHeight);
        // Passes the negated show angle to match the sign flip in onRectChange.
        dragView = new DragMediaView(mLinearWords.getContext(), -mediaObject.getShowAngle(), maxWH, drawRect, FlipType.FLIP_TYPE_NONE);
    }

    private void initDragViewByAnim(MediaObject mediaObject, int[] maxWH) {
        // Picks the last keyframe whose atTime is at or before the playhead. With atTimes 0, 1, 2
        // and playhead 1.5 s the loop stops at 2 and the index becomes 1; before the first frame
        // it clamps to 0, past the last to num - 1.
        float position = MiscUtils.ms2s(mVideoEditorHandler.getCurrentPosition() - nTimeLineFrom);
        MediaAnimParam animParam = ((VideoOb) mediaObject.getTag()).getAnimParam();
        int num = animParam.getList().size();
        nFrameIndex = 0;
        while (nFrameIndex < num && animParam.getList().get(nFrameIndex).getAnimationObject().getAtTime() <= position) {
            nFrameIndex++;
        }

        nFrameIndex = Math.max(0, Math.min(num - 1, nFrameIndex - 1));
        MediaAnimParam.IFrame frame = animParam.getList().get(nFrameIndex);
        float dstAngle = frame.getDstAngle();

        // The drag rect comes from the media's first animation group rotated back by the frame's
        // dstAngle, while lastLinePx comes from the param frame rotated back by its own angle.
        AnimationObject ao = mediaObject.getAnimGroupList().get(0).getAnimationObjectList().get(nFrameIndex);
        PointF lt = new PointF(ao.getLt().x * previewWidth, ao.getLt().y * previewHeight);
        PointF rb = new PointF(ao.getRb().x * previewWidth, ao.getRb().y * previewHeight);
        PointF centerF = new PointF((lt.x + rb.x) * 0.5f, (lt.y + rb.y) * 0.5f);
        Matrix matrix = new Matrix();
        matrix.setRotate(-dstAngle, centerF.x, centerF.y);
        float[] ltt = new float[2];
        float[] rbb = new float[2];
        matrix.mapPoints(ltt, new float[]{lt.x, lt.y});
        matrix.mapPoints(rbb, new float[]{rb.x, rb.y});
        Rect rect = new Rect((int) ltt[0], (int) ltt[1], (int) rbb[0], (int) rbb[1]);

        AnimationObject aao = frame.getAnimationObject();
        PointF laa = new PointF(aao.getLt().x * previewWidth, aao.getLt().y * previewHeight);
        PointF raa = new PointF(aao.getRb().x * previewWidth, aao.getRb().y * previewHeight);
        PointF centerFf = new PointF((laa.x + raa.x) * 0.5f, (laa.y + raa.y) * 0.5f);
        Matrix mmatrix = new Matrix();
        mmatrix.setRotate(-frame.getAngle(), centerFf.x, centerFf.y);
        float[] ltt2 = new float[2];
        float[] rbb2 = new float[2];
        mmatrix.mapPoints(ltt2, new float[]{laa.x, laa.y});
        mmatrix.mapPoints(rbb2, new float[]{raa.x, raa.y});
        Rect mrect = new Rect((int) ltt2[0], (int) ltt2[1], (int) rbb2[0], (int) rbb2[1]);
        this.lastLinePx = mrect.width();
        dragView = new DragMediaView(mLinearWords.getContext(), dstAngle, maxWH, rect, FlipType.FLIP_TYPE_NONE);
    }

    /**
     * Scales a normalized rect to pixels and truncates; 0.1..0.9 on a 1080 width gives 108..972.
     */
    private Rect rectF2Px(RectF r, int previewWidth, int previewHeight) {
        return new Rect((int) (r.left * previewWidth), (int) (r.top * previewHeight), (int) (r.right * previewWidth), (int) (r.bottom * previewHeight));
    }

    /**
     * The click is reported to the analytics helper after the action runs.
     */
    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        onBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSureClicked(View v) {
        onSure();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Playback is paused before switching so the preview shows the new background on a still
     * frame.
     */
    @SensorsDataInstrumented
    private void onColorTabClicked(View v) {
        mVideoEditorHandler.pause();
        switchMenu(COLOR);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onStyleTabClicked(View v) {
        mVideoEditorHandler.pause();
        switchMenu(STYLE);
        isSwitch = false;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBlurTabClicked(View v) {
        mVideoEditorHandler.pause();
        isSwitch = false;
        switchMenu(BLUR);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 切换菜单栏
     *
     * @param status {@link #COLOR}   选中第一个
     *               {@link #STYLE}   选中第二个
     *               {@link #BLUR}    选中第三个
     */
    private void switchMenu(int status) {
        mStatue = status;
        mLlColor.setVisibility(View.GONE);
        mLlStyle.setVisibility(View.GONE);
        mLlBlur.setVisibility(View.GONE);
        int gray = ContextCompat.getColor(getContext(), R.color.transparent_white);
        mBtnColor.setTextColor(gray);
        mBtnStyle.setTextColor(gray);
        mBtnBlur.setTextColor(gray);
        int orange = ContextCompat.getColor(getContext(), R.color.theme_color);
        switch (mStatue) {
            case COLOR:
                mLlColor.setVisibility(View.VISIBLE);
                if (mColorPosition < 0)//初始化,没有选中背景颜色的情况下,默认选中position 1
                    mColorPosition = 1;
                mCdsColor.setCheckIndex(mColorPosition);
                updateColorBG(mTempColor);
                mBtnColor.setTextColor(orange);
                break;
            case STYLE:
                // Position 1 is the album entry, not an image, so the check moves to the first
                // image slot.
                if (mStylePosition == 1) {
                    mStylePosition = 2;
                }
                mImgAdapter.setCheck(mStylePosition);
                mLlStyle.setVisibility(View.VISIBLE);
                // A null or empty path clears the background.
                setStyle(mTempPath);
                mBtnStyle.setTextColor(orange);
                mTempStylePath = mTempPath;
                break;
            case BLUR:
                mLlBlur.setVisibility(View.VISIBLE);
                // Forces setFilter to build a new blur media from the current main media.
                mBlurMedia = null;
                setFilter(mNewBlur);
                mBtnBlur.setTextColor(orange);
                break;
        }
        mVideoEditorHandler.getEditor().pause();
        if (mListener != null) {
            mListener.refreshPlayState();
        }
    }

    /**
     * 颜色变化监听
     */
    private void onColorChange(int color, int position) {
        mVideoEditorHandler.pause();
        mTempStatue = COLOR;
        mColorPosition = position;
        mTempColor = color;
        updateColorBG(mTempColor);
    }

    /**
     * Position 0 clears the background and position 1 opens the album picker, whose result arrives
     * in onActivityResult; other positions apply their asset.
     */
    private void onStyleItemSelected(int position, IStyle item) {
        mVideoEditorHandler.pause();
        mTempStatue = STYLE;
        if (position == 0) {
            setStyle(null);
        } else if (position == 1) {
            SelectMediaActivity.appendMedia(getContext(), true, 2, 1, REQUESTCODE_FOR_BG);
        } else {
            setStyle(item.getAssetFile());
        }
    }

    /**
     * Prompts when the scene background path, a color switch, the angle, the color or the dragged
     * rect differ from the param. The path is compared only when the scene has a background with a
     * non-empty path.
     */
    public void onBack() {
        String bgPath = null;
        if (mScene.getBackground() != null) {
            bgPath = mScene.getBackground().getMediaPath();
        }
        boolean isSameBg = true;
        if (!TextUtils.isEmpty(bgPath)) {
            isSameBg = TextUtils.equals(mParam.getBgPath(), bgPath);
        }

        if (isSwitch || !isSameBg || mScene.getBackground() != mScene.getBackground() ||
                mParam.getAngle() != mAngle || mParam.getColor() != mNewColor ||
                (mShowRectF != null && !mShowRectF.equals(mParam.getMediaShowRectF()))) {
            onShowAlert();
        } else {
            // With no drag made, restore still reapplies the saved geometry and backed-up
            // background before leaving.
            if (mShowRectF == null) {
                restore();
            }
            removeDragView();
            mVideoEditorHandler.onBack();
        }


    }

    @SensorsDataInstrumented
    private void onDiscardConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (mStatue == COLOR) {
            resetColorMode();
        } else if (mStatue == STYLE) {
            setImage();
        } else if (mStatue == BLUR) {
            resetBlur();
        }
        removeDragView();
        mVideoEditorHandler.onBack();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
    }

    /**
     * After the restore, the listener is told blur level 0 for this scene only.
     */
    private void resetBlur() {
        restore();
        mSbBlur.setProgress((int) (mTempBlur * 100));
        if (mListener != null) {
            mListener.onBlur(nSceneIndex, mScene, 0, false);
        }
    }

    /**
     * Integer.MIN_VALUE is the same value init treats as no color background.
     */
    private void resetColorMode() {
        restore();
        if (mListener != null) {
            mListener.onColor(nSceneIndex, mScene, Integer.MIN_VALUE, false);
        }
    }

    /**
     * The path from when the tab opened is put back in the param before restoring, then reported
     * to the listener.
     */
    private void setImage() {
        mParam.setBgPath(mTempStylePath);
        restore();
        if (mListener != null) {
            mListener.onImage(nSceneIndex, mScene, mTempStylePath, false);
        }
    }

    /**
     * Geometry comes from the param. The background comes from the backup media, or from the
     * backup color in color mode or when the backup had no media. The live fields are then reset
     * from the param so later onBack checks see no change.
     */
    private void restore() {
        RectF showRectF = mParam.getMediaShowRectF();
        mMediaObject.setShowAngle(mParam.getAngle());
        mMediaObject.setShowRectF(showRectF);
        mMediaObject.refresh();

        MediaObject bgMedia = mBackup.getBackground();
        if (bgMedia == null || mStatue == COLOR)
            mScene.setBackground(mBackup.getBackgroundColor());
        else
            mScene.setBackground(bgMedia);

        mVideoEditorHandler.getEditorVideo().updateScene(mScene);
        mNewColor = mParam.getColor();
        mNewBlur = mParam.getBgBlur();
        mAngle = mParam.getAngle();
    }

    /**
     * Cancel only records the click and leaves the panel open; confirm goes to onDiscardConfirmed.
     */
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(getActivity(), mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed), mContext.getString(R.string.cancel), (dialog, which) -> {
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }, mContext.getString(R.string.sure),
                (dialogInterface, i) -> onDiscardConfirmed(dialogInterface, i), false, null).show();
    }

    private void onSure() {
        if (mListener != null) {
            // Angle and rect are written to the param, when the media was dragged, before the
            // mode-specific dispatch.
            if (mShowRectF != null) {
                mParam.setAngle((int) mAngle);
                mParam.setMediaShowRectF(mShowRectF);
            }
            // The mode is the tab shown, and the isAll flag from the checkbox is passed on so the
            // listener can apply the choice to all scenes.
            if (mStatue == COLOR) {
                mListener.onColor(nSceneIndex, mScene, mNewColor, mCbAll.isChecked());
                EditUndoHandler.getInstance(getContext()).addBackGround(mScene, (byte) COLOR, mNewColor);
            } else if (mStatue == STYLE) {

                // Positions below 2 (none or the album entry) commit no path, which clears the
                // image background.
                int position = mImgAdapter.getChecked();
                String assetPath = null;
                if (position >= 2) {
                    assetPath = mImageList.get(mImgAdapter.getChecked()).getAssetFile();
                }
                mStylePosition = position;
                mTempPath = assetPath;
                mParam.setBgPath(mTempPath);
                mListener.onImage(nSceneIndex, mScene, assetPath, mCbAll.isChecked());
                EditUndoHandler.getInstance(getContext()).addBackGround(mScene, (byte) STYLE, assetPath);
            } else if (mStatue == BLUR) {
                mListener.onBlur(nSceneIndex, mScene, mNewBlur, mCbAll.isChecked());
                EditUndoHandler.getInstance(getContext()).addBackGround(mScene, (byte) BLUR, mNewBlur);
            }
        }

        // Clears the other modes' remembered values so the next opening shows only the mode just
        // committed.
        if (mTempStatue == COLOR) {
            mStylePosition = 0;
            mTempPath = null;
            mTempBlur = 0;
        } else if (mTempStatue == STYLE) {
            mTempBlur = 0;
            mTempColor = -2;
            mColorPosition = -1;
        } else if (mTempStatue == BLUR) {
            mStylePosition = 0;
            mTempColor = -2;
            mColorPosition = -1;
            mTempPath = null;
        }
        mStatue = mTempStatue;
        removeDragView();
        mVideoEditorHandler.onSure();
    }

    /**
     * The first call builds a muted background media that mirrors the main media's path, trim,
     * clip and angles, applies the blur filter with the given level, installs it and updates the
     * scene. Later calls only change the filter level on that same object.
     */
    private void setFilter(float mNewBlur) {
        try {
            if (mBlurMedia == null) {
                mBlurMedia = new MediaObject(getContext(), mMediaObject.getMediaPath());
                mBlurMedia.setTimeRange(mMediaObject.getTrimStart(), mMediaObject.getTrimEnd());
                mBlurMedia.setClipRectF(mMediaObject.getClipRectF());
                mBlurMedia.setAngle(mMediaObject.getAngle());
                mBlurMedia.setShowAngle(Utils.getBGShowAngle(mMediaObject.getShowAngle()));
                mBlurMedia.changeFilter(65548, mNewBlur);
                mBlurMedia.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                mBlurMedia.setAudioMute(true);
                mScene.setBackground(mBlurMedia);
                mVideoEditorHandler.getEditorVideo().updateScene(mScene);
            } else {
                mBlurMedia.changeFilter(65548, mNewBlur);
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the panel to another scene as setScene does, but without registering it with the
     * undo handler. It also reloads the param, drops the old blur media and rebuilds the drag
     * view; a null scene is ignored.
     */
    public void swtichMedia(int nSceneIndex, Scene scene, int nStartTime) {
        if (scene != null) {
            this.nSceneIndex = nSceneIndex;
            mScene = scene;
            this.nTimeLineFrom = nStartTime;
            mBackup = mScene.copy();
            mMediaObject = (MediaObject) mScene.getAllMedia().get(0);
            mMediaObject.setClearImageDefaultAnimation(true);
            Object tag = mScene.getTag();
            if (tag instanceof ExtSceneParam) {
                mParam = (ExtSceneParam) tag;
            } else {
                mParam = new ExtSceneParam();
                mScene.setTag(mParam);
            }
            mBlurMedia = null;

            removeDragView();
            initDrag();
        }
    }

    /**
     * Safe to call repeatedly: it only acts while both the container and the view exist, then
     * clears the reference.
     */
    private void removeDragView() {
        if (mLinearWords != null && dragView != null) {
            mLinearWords.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * Handles RESULT_OK only and takes the first picked path. Slot 2 is overwritten when it
     * already holds a picked absolute path, otherwise the path is inserted there, so at most one
     * picked image stays in the list. The adapter reloads from index 2.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data == null)
                    return;
                ArrayList<String> selectPathList = data.getStringArrayListExtra("album_result");
                if (selectPathList != null && selectPathList.size() > 0) {
                    String path = selectPathList.get(0);
                    if (mImageList.get(2).getAssetFile().startsWith("/")) {
                        mImageList.set(2, new IStyle(path, path));
                    } else {
                        mImageList.add(2, new IStyle(path, path));
                    }

                    mImgAdapter.addAll(mImageList, 2);
                    setStyle(selectPathList.get(0));
                }
                break;
        }
    }

    /**
     * 设置背景
     *
     * @param path 背景图片路径，为空时清除背景
     */
    private void setStyle(String path) {
        // reset core mode
        mParam.setColor(Color.WHITE);
        // White color and blur -1 mark the background as neither a color nor a blur. A non-empty
        // path is not written to the param here; onSure does that.
        mParam.setBgBlur(-1);
        if (TextUtils.isEmpty(path)) {
            mScene.setBackground(null);
            mParam.setBgPath(null);
        } else {
            try {
                MediaObject image = new MediaObject(getContext(), path);
                image.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                mScene.setBackground(image);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        mVideoEditorHandler.getEditorVideo().updateScene(mScene);
    }

    /**
     * Marks a color switch so onBack prompts, writes the color to the param, clears blur and path
     * there, and applies the color to the scene.
     */
    private void updateColorBG(int color) {
        isSwitch = true;
        mNewColor = color;
        mParam.setColor(color);
        mParam.setBgBlur(-1);
        mParam.setBgPath(null);
        mScene.setBackground(color);
        mVideoEditorHandler.getEditorVideo().updateScene(mScene);
    }

    /**
     * Steps the shared handler back and resyncs the panel only when the resulting entry's mode is
     * 8.
     */
    @Override
    public void onUndo() {
        EditUndoHandler.getInstance(getContext()).onClickUndo();
        UndoInfo info = EditUndoHandler.getInstance(getContext()).getUndoInfo();
        if (info != null && info.getMode() == 8) {
            processUndoUI();
        }
    }

    /**
     * Same as onUndo but steps forward through the handler.
     */
    @Override
    public void onReduction() {
        EditUndoHandler.getInstance(getContext()).onClickReduction();
        UndoInfo info = EditUndoHandler.getInstance(getContext()).getReductionInfo();
        if (info != null && info.getMode() == 8) {
            processUndoUI();
        }
    }

    /**
     * Copies the handler's current background type and value into the tab fields. A color missing
     * from the palette gives a negative index, which switchMenu then turns into 1.
     */
    private void processUndoUI() {
        EditUndoHandler.BackGroundInfo info = EditUndoHandler.getInstance(getContext()).getBgInfo();
        if (info != null) {
            mStatue = info.getType();
            if (mStatue == BLUR) {
                mNewBlur = (float) info.getValue();
                mTempBlur = mNewBlur;
                mSbBlur.setProgress((int) (mTempBlur * 100));
            } else if (mStatue == STYLE) {
                mTempPath = (String) info.getValue();
                getStylePosition();
            } else if (mStatue == COLOR) {
                mTempColor = (int) info.getValue();
                mColorPosition = mCdsColor.getIndex(mTempColor);
            }
            // The no-argument switchMenu only updates the panels, leaving the scene as the undo
            // handler set it.
            switchMenu();
        }
    }

    /**
     * Same panel and tab toggling as switchMenu(int), but it neither applies the mode to the scene
     * nor notifies the listener.
     */
    private void switchMenu() {
        mLlColor.setVisibility(View.GONE);
        mLlStyle.setVisibility(View.GONE);
        mLlBlur.setVisibility(View.GONE);
        int gray = ContextCompat.getColor(getContext(), R.color.transparent_white);
        mBtnColor.setTextColor(gray);
        mBtnStyle.setTextColor(gray);
        mBtnBlur.setTextColor(gray);
        int orange = ContextCompat.getColor(getContext(), R.color.theme_color);
        switch (mStatue) {
            case COLOR:
                mLlColor.setVisibility(View.VISIBLE);
                if (mColorPosition < 0)//初始化,没有选中背景颜色的情况下,默认选中position 1
                    mColorPosition = 1;
                mCdsColor.setCheckIndex(mColorPosition);
                mBtnColor.setTextColor(orange);
                break;
            case STYLE:
                if (mStylePosition == 1) {
                    mStylePosition = 2;
                }
                mImgAdapter.setCheck(mStylePosition);
                mLlStyle.setVisibility(View.VISIBLE);
                mBtnStyle.setTextColor(orange);
                mTempStylePath = mTempPath;
                break;
            case BLUR:
                mLlBlur.setVisibility(View.VISIBLE);
                mBlurMedia = null;
                mBtnBlur.setTextColor(orange);
                break;
        }
        mVideoEditorHandler.getEditor().pause();
    }

    /**
     * Callbacks carry the scene index and scene; isAll asks the receiver to apply the value to all
     * scenes.
     */
    public interface OnBackgroundListener {
        void onBlur(int pos, Scene scene, float level, boolean isAll);

        void onColor(int pos, Scene scene, int color, boolean isAll);

        void onImage(int pos, Scene scene, String path, boolean isAll);

        /**
         * Called after every tab switch so the host can update its play button.
         */
        void refreshPlayState();
    }
}
