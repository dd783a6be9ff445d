/*
 * Previews one input video as a Scene in a VirtualVideo shown by a VirtualVideoView, and lets the
 * user change the scene's background (green fill, a downloaded style or a picked local file), pick
 * background music, set the mix volumes of video, music and video background, and export. The
 * player listener pushes playback position into the seek bar, the time label and mLastPlayPostion.
 * Music changes rebuild the VirtualVideo through reload, and background changes go through
 * updateScene. Overlay media live in mCollageInfos and are edited through a single DragMediaView
 * in mLinearWords, whose rect and rotation are written back to the media before the preview
 * refreshes. Export passes addDataSource to ExportHandler so the exported video gets the same
 * music, scene and overlays.
 */
package com.dalrivio.lite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnero.firebaselib.FirebaseAnalyticsUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.adapter.MattingBgAdapter;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.analyzer.AnalyzerManager;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.ExtSceneParam;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.model.MediaAnimParam;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.veflow.widget.DragBorderLineView;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.HighLightSeekBar;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.MediaAnimHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoMattingActivity extends LiteBaseActivity {
    /**
     * Request code used when the local background tile (position 0) opens SelectMediaActivity;
     * onActivityResult routes the first returned path to setStyle.
     */
    public static final int REQUESTCODE_FOR_BG = 878;
    /**
     * Request code shared by the local and voice music pickers; onActivityResult reads the chosen
     * AudioMusicInfo and source type under it.
     */
    private static final int REQUSET_MUSICEX = 1000;
    /**
     * The four tv_ views are the music source tabs; selectTv remembers which tab to highlight once
     * a picker returns, and music_type shows musicType.
     */
    private TextView music_type, mTvMusicName, tv_default, tv_network, tv_local, tv_video, selectTv;
    /**
     * Tabs in the order default, network, local, video; setTextSelect walks this array to colour
     * one tab and dim the rest.
     */
    private TextView[] tVlists;
    /**
     * Set just before a picker is launched and shown in music_type after the result arrives,
     * unless the result's type overrides it.
     */
    private String musicType;
    /**
     * Chosen background music; null means none, so addDataSource adds no music and the volume
     * panel hides the audio slider.
     */
    private Music mMusic;

    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mVirtualVideoView;
    private TextView mCurTime;
    private TextView mTotalTime;
    private ImageView btnPlay;
    /**
     * Holds only mScene once init succeeds and is handed to AnalyzerManager in addDataSource.
     */
    private List<Scene> mSceneList = new ArrayList<>();
    private Scene mScene;
    /**
     * Scene parameters stored as mScene's tag; setStyle and onBgItemClick keep its colour, blur
     * and background path in step with the scene background.
     */
    private ExtSceneParam mParam;
    private HighLightSeekBar mSeekBar;
    /**
     * Whole seconds, because setCurTime divides milliseconds by 1000 and truncates; 0 means
     * restart from the beginning and onResume sets it to -1 after restoring a position.
     */
    private int mLastPlayPostion;
    //消息机制相关
    private final int MSG_THUMB = 120, MSG_SEEKTO = 121, MSG_SS = 122;
    private ExtTextView btnMusic, btnBg;
    /**
     * Horizontal list of background tiles; clicks arrive in onBgItemClick with the tile position.
     */
    private RecyclerView mRvBg;
    private MattingBgAdapter mImgAdapter;
    /**
     * Endpoint handed to SortModel in loadData to fetch the downloadable background styles.
     */
    private String mDataUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL + "filemanage/file/appData";
    /**
     * Position 0 is the local picker tile, position 1 the green "transparent" tile, followed by
     * the downloaded styles in reversed order.
     */
    private ArrayList<IStyle> mImageList = new ArrayList<>();
    private List<String> mPathList;//传入的视频路径

    /**
     * Duration in seconds of the built VirtualVideo; it bounds overlay time ranges and, converted
     * to milliseconds, sets the seek bar maximum.
     */
    private float mToTime = 0;//总时长

    /**
     * At most one drag view exists at a time; initDrag removes and recycles the previous one
     * before creating another.
     */
    private DragMediaView dragView;//动态拖动控件

    /**
     * Pixel width of the reference key frame's unrotated rect, set in initDragViewByAnim;
     * fixAnimPointF divides the new width by it to get the scale.
     */
    private float lastLinePx = 0;
    private DragBorderLineView mDragBorderLineView;//辅助线控件
    /**
     * Chosen in initDragViewByAnim from the playback position; fixAnimPointF uses the frame at
     * this index as the reference for the drag.
     */
    private int nFrameIndex = 0;//最新的关键帧的索引值。
    /**
     * Negated drag rotation, written as the media's show angle for overlays without key frames.
     */
    private float mAngle;
    /**
     * Container size captured in initDrag; every normalized rect coordinate is multiplied by these
     * to get pixels.
     */
    private int previewWidth, previewHeight;

    private SortModel mSortModel;
    /**
     * Holds the drag view over the preview; its width and height define the pixel space for all
     * rect conversions.
     */
    protected FrameLayout mLinearWords;//文字控件容器；
    /**
     * True from the start of export until its cancel callback; while set, onResume neither seeks
     * nor resumes playback.
     */
    private boolean isExport = false;

    /**
     * Adapter position of the background currently applied; loadData sets it to 1 (green), and a
     * cancelled local pick re-checks this tile.
     */
    private int nLastBgIndex = -1;
    private ImageView btnCancel, btnSure;
    private ImageView btnSound;
    private TextView btnTitle;
    private TextView tvVideo, tvAudio, tvBg;
    private LinearLayout llAudioFactor, llBgFactor;
    private SeekBar sbarVideo, sbAudio, sbBg;
    /**
     * Snapshot of the three mix factors taken when the volume panel opens; resetFactor writes them
     * back on cancel.
     */
    private int mTempVideoFactor = 0, mTempBgFactor = 0, mTempAudioVolume = 0;
    /**
     * Path that the MSG_SS message hands to the background adapter.
     */
    private String snapPath = null;
    /**
     * Background media set by setStyle; null for a colour background, and the volume panel shows
     * the background slider only when it is a video.
     */
    private MediaObject bgMediaObject = null;
    /**
     * All overlays, passed to CollageManager.loadMix and AnalyzerManager; onDeleteOCancelMix
     * removes entries by id.
     */
    private ArrayList<CollageInfo> mCollageInfos = new ArrayList<>();
    /**
     * Overlay being edited; when null, the next onMixItemAdd builds a new CollageInfo instead of
     * swapping media into this one.
     */
    private CollageInfo mCurrentCollageInfo;
    /**
     * Last overlay media added; initDrag(CollageInfo) builds no drag view while this is null.
     */
    private MediaObject mCollMediaObject;
    private MediaObject mMediaObject;

    /**
     * Bound to the thread that constructs the activity, so its messages run on the UI thread after
     * the current call returns. MSG_THUMB builds the drag view for a new overlay, MSG_SEEKTO
     * repeats the seek after playback ends, and MSG_SS pushes snapPath into the adapter.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_THUMB: {
                    onEditDrag();

                    break;
                }
                case MSG_SEEKTO: {
                    // By the time this runs, onPlayerCompletion has set mLastPlayPostion to 0, so
                    // this seeks back to the start a second time, 500 ms later.
                    onSeekTo(mLastPlayPostion);

                    break;
                }
                case MSG_SS: {
                    mImgAdapter.setPath(snapPath);
                }

            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Music picked: rewind to 0 first so the rebuilt video starts with the new music from its
        // beginning.
        if (requestCode == REQUSET_MUSICEX) {
            if (resultCode == RESULT_OK) {

                this.mLastPlayPostion = 0;
                setCurTime(0);
                onSeekTo(0);
                mSeekBar.setProgress(0);

                AudioMusicInfo musicInfo = data.getParcelableExtra("musicinfo.....");
                int selectType = data.getIntExtra("_local_music_type", -1);
                // Type 0 is a local song and 1 a voice track; any other value keeps the label and
                // tab set when the picker was launched.
                if (selectType == 0) {
                    musicType = getString(R.string.veliteuisdk_local_music);
                    selectTv = tv_local;
                } else if (selectType == 1) {
                    musicType = getString(R.string.veliteuisdk_local_voice_music);
                    selectTv = tv_video;
                }

                // The picker gives start and end in milliseconds, converted with Utils.ms2s before
                // setting the range; for example 2000 and 12000 give a 2 to 12 second clip.
                Music tmusic = VirtualVideo.createMusic(musicInfo.getPath());
                tmusic.setTimeRange(Utils.ms2s(musicInfo.getStart())
                        , Utils.ms2s(musicInfo.getEnd()));
                mTvMusicName.setText(musicInfo.getName());
                music_type.setText(musicType);

                mMusic = tmusic;

                // The music is only attached when sources are added, so the whole VirtualVideo is
                // rebuilt.
                reload();

                setTextSelect(selectTv);
            }
        } else if (requestCode == REQUESTCODE_FOR_BG) {
            // Only the first returned path is used, and index 0 marks the local tile as the
            // applied background.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("album_result");
                if (pathList == null || pathList.size() <= 0) {
                    return;
                }

                setStyle(pathList.get(0));
                nLastBgIndex = 0;

            } else {
                // Cancelled or empty pick: re-check the tile of the background still in effect.
                mImgAdapter.setCheck(nLastBgIndex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        pauseVideo();
        onShowAlert();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_matting);
        initView();
        if (isFinishing()) return;
        init();
        if (isFinishing()) return;
        loadData();
        initVolume();
    }

    /**
     * Removes the drag view and the current overlay (the first entry whose id matches) from the
     * list and from CollageManager, then refreshes the preview. Returns true only when an overlay
     * was current, and always clears dragView.
     */
    boolean onDeleteOCancelMix(DragMediaView dragMediaView) {
        pauseVideo();
        if (dragMediaView != null) {
            mLinearWords.removeView(dragMediaView);
            dragMediaView.recycle();
        }

        boolean ret = false;
        if (mCurrentCollageInfo != null) {
            for (int i = 0; i < mCollageInfos.size(); i++) {
                if (mCollageInfos.get(i).getId() == mCurrentCollageInfo.getId()) {
                    mCollageInfos.remove(i);
                    break;
                }
            }

            CollageManager.remove(mCurrentCollageInfo);
            mVirtualVideoView.refresh();


            mCurrentCollageInfo = null;
            ret = true;
        }
        dragView = null;
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mVirtualVideoView != null) {
            mVirtualVideoView.stop();
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
    }

    @Override
    public void onExportVideo() {
        export();
    }

    /**
     * 水平翻转
     */
    public void onFlipHorizontal() {

        // Needs both a drag view and a current overlay; otherwise the tap is ignored.
        if (null == dragView || null == mCurrentCollageInfo) {
            return;
        }

        // When the overlay is turned near 90 or 270 degrees, the screen's horizontal axis is the
        // media's vertical axis. So landscape toggles the vertical flip bit (NONE to VERTICAL,
        // HORIZONTAL to VERTICAL_HORIZONTAL), and portrait toggles the horizontal bit.
        boolean isLand = isLand();

        FlipType flipType = dragView.getFlipType();
        if (isLand) {
            //横向
            if (flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {//原来的上下左右翻转
                dragView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);//变为左右
            } else if (FlipType.FLIP_TYPE_HORIZONTAL == flipType) {//原来的左右
                dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);//变为上下左右翻转
            } else if (FlipType.FLIP_TYPE_VERTICAL == flipType) {//原来的上下翻转的
                dragView.setFlipType(FlipType.FLIP_TYPE_NONE);//变为无翻转
            } else {// 无
                dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);//翻转
            }
        } else {
            //纵向
            if (flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {//原来的上下左右翻转
                dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);//变为上下
            } else if (flipType == FlipType.FLIP_TYPE_VERTICAL) {//原来的上下
                dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);//变为上下左右翻转
            } else if (FlipType.FLIP_TYPE_HORIZONTAL == flipType) {//原来的左右翻转的
                dragView.setFlipType(FlipType.FLIP_TYPE_NONE);//变为无翻转
            } else {// 无
                dragView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);//翻转
            }
        }

        // The new flip is copied to the overlay media, which is refreshed before the preview so
        // the next frame shows it.
        mCurrentCollageInfo.getMediaObject().setFlipType(dragView.getFlipType());
        mCurrentCollageInfo.getMediaObject().refresh();
        mVirtualVideoView.refresh();

    }


    @Override
    protected void onNextClick() {
        if (mVirtualVideoView.isPlaying()) {
            pauseVideo();
        }
        prepareExport();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while exporting. Position 0 seeks to the start, and playback begins when the
        // player reports prepared. A positive position is restored and played, and -1 marks it
        // consumed so the next resume takes neither branch.
        if (!isExport) {
            if (mLastPlayPostion == 0) {
                mVirtualVideoView.seekTo(0.0f);
            }
            if (mLastPlayPostion > 0) {
                if (mVirtualVideoView != null) {
                    mVirtualVideoView.seekTo(mLastPlayPostion);
                    mLastPlayPostion = -1;
                    playVideo();
                }
            }

        }
    }

    private void removeDragView() {

    }

    private void initDrag(CollageInfo collageInfo) {
        // Builds the drag view for the overlay's media, then re-registers all overlays with
        // AnalyzerManager and pushes mCurrentCollageInfo to CollageManager.
        if (mCollMediaObject == null) {//没有混合素材时不创建拖动控件
            return;
        }

        initDrag(collageInfo.getMediaObject());

        AnalyzerManager.getInstance().extraCollage(mCollageInfos, false);
        CollageManager.udpate(mCurrentCollageInfo);
    }

    //重新初始化DragView控件
    private void initDrag(MediaObject mediaObject) {
        // Replaces any existing drag view so only one sits in the container.
        if (dragView != null) {
            mLinearWords.removeView(dragView);
            dragView.recycle();
            dragView = null;
        }

        // Taken at call time; if the container has not been laid out yet these are 0 and every
        // rect maps to 0 pixels.
        previewWidth = mLinearWords.getWidth();
        previewHeight = mLinearWords.getHeight();

        int[] vSizeArray = new int[]{previewWidth, previewHeight};

        // Media with key-frame groups get a drag view built from the current key frame; others get
        // one built from their static show rect.
        if (mediaObject.getAnimGroupList() != null && mediaObject.getAnimGroupList().size() > 0) {
            initDragViewByAnim(mediaObject, vSizeArray);

        } else {
            initDragViewByRect(mediaObject, vSizeArray);
        }


        dragView.setCDeleBtn(true);
        dragView.setControl(true);
        // Delete removes the current overlay. Copy clears mCurrentCollageInfo first, so
        // onMixItemAdd creates a new CollageInfo with a random position instead of replacing this
        // overlay's media.
        dragView.setDelListener(new DragMediaView.onDelListener() {
            @Override
            public void onDelete(DragMediaView dragMediaView) {
                removeDragView();
                onDeleteOCancelMix(dragView);
            }

            @Override
            public void onCopy() {
                mCurrentCollageInfo = null;
                try {
                    onMixItemAdd(new MediaObject(mPathList.get(0)));
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFlip() {
                onFlipHorizontal();
            }
        });
        // Per-view state used to throttle vibration while dragging near the centre guides.
        dragView.setTouchListener(new DragMediaView.OnTouchListener() {
            private long nLastVibTime = 0;
            private int nLastX = 0, nLastY;
            // Snap tolerance of 20 dp; at density 3 that is 60 px.
            private final int OFF_PIXIL = CoreUtils.dpToPixel(20);

            @Override
            public void onTouchUp() {
                if (mDragBorderLineView != null) {
                    mDragBorderLineView.drawHorLine(false);
                    mDragBorderLineView.drawVerLine(false);
                }
            }

            @Override
            public void onRectChange() {

                pauseVideo();

                if (null == dragView) {
                    return;
                }
                RectF rectF = dragView.getSrcRectF();

                if (mDragBorderLineView != null) {
                    int width = mLinearWords.getWidth();
                    Point pp = dragView.getCenter();

                    boolean isHor = false;
                    if (Math.abs(pp.x - width / 2) < OFF_PIXIL) {
                        isHor = true;
                    }
                    int x = pp.x;
                    mDragBorderLineView.drawHorLine(isHor);

                    boolean isVer = false;
                    if (Math.abs(pp.y - mLinearWords.getHeight() / 2) < OFF_PIXIL) {
                        isVer = true;
                    }
                    mDragBorderLineView.drawVerLine(isVer);

                    //检测两条边是否相近
                    if (isHor || isVer) {
                        // Vibrates at most once per second, and only after the centre has moved
                        // more than the tolerance from where it last vibrated, so holding still on
                        // a guide does not buzz repeatedly.
                        if (System.currentTimeMillis() - nLastVibTime > 1000
                                && (Math.abs(nLastX - pp.x) > OFF_PIXIL
                                || Math.abs(nLastY - pp.y) > OFF_PIXIL)) {//防止一直震动
                            nLastVibTime = System.currentTimeMillis();
                            nLastX = pp.x;
                            nLastY = pp.y;

                            Utils.onVibrator(VideoMattingActivity.this);
                        }
                    }

                }


                // Key-framed media have all their frames rewritten by fixAnimPointF from
                // mMediaObject's key-frame list. Other media take the negated angle and normalized
                // rect directly, and the preview is then refreshed.
                int angle = dragView.getRotateAngle();
                mAngle = -angle;

                if (mediaObject.getAnimGroupList() != null && mediaObject.getAnimGroupList().size() > 0) {
                    fixAnimPointF(angle, rectF);
                } else {
                    mediaObject.setShowAngle((int) mAngle);
                    mediaObject.setShowRectF(rectF);
                }
                mediaObject.refresh();

                mVirtualVideoView.refresh();


            }
        });
        dragView.setMirrorListener((view, flipType) -> onMirrorChange(view, flipType));
        // Id taken from mScene's hash code.
        dragView.setId(mScene.hashCode());
        mLinearWords.addView(dragView);
    }

    private void initDragViewByAnim(MediaObject mediaObject, int[] vSizeArray) {
        // Position is in whole seconds. The loop stops at the first key frame later than it, and
        // the index is stepped back and clamped. For example, times 0, 2 and 5 with position 3
        // stop at index 2 and give 1, and a position before every frame clamps to 0. At least one
        // frame is required.
        float pos = mLastPlayPostion;
        MediaAnimParam mediaAnimParam = ((VideoOb) mediaObject.getTag()).getAnimParam();
        int nSize = mediaAnimParam.getList().size();
        nFrameIndex = 0;
        while (nFrameIndex < nSize &&
                mediaAnimParam.getList().get(nFrameIndex).getAnimationObject().getAtTime() <= pos
        ) {
            nFrameIndex++;
        }
        nFrameIndex = Math.max(0, Math.min(nSize - 1, nFrameIndex - 1));

        MediaAnimParam.IFrame iFrame = mediaAnimParam.getList().get(nFrameIndex);

        float dstAngle = iFrame.getDstAngle();

        // The first group's object at the same index gives the displayed corners in pixels;
        // rotating them back by -dstAngle about their centre gives the unrotated box the drag view
        // starts from.
        List<AnimationObject> animationObjectList = mediaObject.getAnimGroupList().get(0).getAnimationObjectList();
        AnimationObject animationObject = animationObjectList.get(nFrameIndex);
        PointF lt = new PointF(animationObject.getLt().x * previewWidth, animationObject.getLt().y * previewHeight);
        PointF rb = new PointF(animationObject.getRb().x * previewWidth, animationObject.getRb().y * previewHeight);

        PointF center = new PointF((lt.x + rb.x) * .5f, (lt.y + rb.y) * .5f);

        Matrix t = new Matrix();
        t.setRotate(-dstAngle, center.x, center.y);

        float[] dstLT = new float[2];
        float[] dstRB = new float[2];
        float[] pointLT = new float[]{lt.x, lt.y};
        float[] pointRB = new float[]{rb.x, rb.y};
        t.mapPoints(dstLT, pointLT);
        t.mapPoints(dstRB, pointRB);

        Rect showRect = new Rect((int) dstLT[0], (int) dstLT[1], (int) dstRB[0], (int) dstRB[1]);

        // The frame's own source object, rotated back by its source angle, gives the reference
        // width stored in lastLinePx for later scaling.
        animationObject = iFrame.getAnimationObject();
        lt = new PointF(animationObject.getLt().x * previewWidth, animationObject.getLt().y * previewHeight);
        rb = new PointF(animationObject.getRb().x * previewWidth, animationObject.getRb().y * previewHeight);
        center = new PointF((lt.x + rb.x) * .5f, (lt.y + rb.y) * .5f);

        t = new Matrix();
        t.setRotate(-iFrame.getAngle(), center.x, center.y);

        dstLT = new float[2];
        dstRB = new float[2];
        pointLT = new float[]{lt.x, lt.y};
        pointRB = new float[]{rb.x, rb.y};
        t.mapPoints(dstLT, pointLT);
        t.mapPoints(dstRB, pointRB);

        lastLinePx = new Rect((int) dstLT[0], (int) dstLT[1], (int) dstRB[0], (int) dstRB[1]).width();


        dragView = new DragMediaView(mLinearWords.getContext(), dstAngle, vSizeArray, showRect, FlipType.FLIP_TYPE_NONE);
    }

    private void initDragViewByRect(MediaObject mediaObject, int[] vSizeArray) {
        // An empty rect or exactly 1 by 1 counts as unset; the media then gets the full frame
        // scaled by MiscUtils.zoomRectF with 0.8 and is refreshed. Otherwise a non-empty show rect
        // stored on the media takes priority.
        RectF showRectF = MediaAnimHandler.getShowRectF(mediaObject, previewWidth, previewHeight);
        boolean empty = showRectF.isEmpty();
        if (empty || (showRectF.width() == showRectF.height() && showRectF.width() == 1)) {
            showRectF = new RectF(0, 0, 1, 1);
            showRectF = MiscUtils.zoomRectF(showRectF, 0.8f, 0.8f);
            mediaObject.setShowRectF(showRectF);
            mediaObject.refresh();
        } else {
            RectF mediaRectF = mediaObject.getShowRectF();
            if (null != mediaRectF && !mediaRectF.isEmpty()) {
                showRectF = mediaRectF;
            }
        }

        // Normalized to pixels; for example left 0.1 and right 0.5 on a 1000 px width give 100 and
        // 500.
        Rect showRect = rectF2Px(showRectF, previewWidth, previewHeight);

        // The drag view uses the negated show angle, matching how onRectChange stores the negated
        // drag angle back.
        dragView = new DragMediaView(mLinearWords.getContext(), -mediaObject.getShowAngle(), vSizeArray, showRect, FlipType.FLIP_TYPE_NONE);
    }

    private void initView() {
        FirebaseAnalyticsUtils.getInstance().logViewEvent("视频抠像编辑页");
        initDemoTitleBar(R.string.veliteuisdk_video_matting);
        // With no input paths there is nothing to edit, so the activity finishes and onCreate
        // stops.
        mPathList = getIntent().getStringArrayListExtra("extra_media_list");

        if (mPathList == null || mPathList.size() <= 0) {
            finish();
            return;
        }
        mCurTime = $(R.id.tvCurTime);
        mTotalTime = $(R.id.tvTotalTime);
        tv_default = $(R.id.tv_default);
        tv_network = $(R.id.tv_network);
        tv_local = $(R.id.tv_local);
        tv_video = $(R.id.tv_video);
        mTvMusicName = $(R.id.tv_music_name);
        music_type = $(R.id.music_type);
        tVlists = new TextView[]{tv_default, tv_network, tv_local, tv_video};
        mVirtualVideoView = $(R.id.epvPreview);
        btnBg = $(R.id.btnBackground);
        btnBg.setSelected(true);
        btnMusic = $(R.id.btnMusic);
        btnPlay = $(R.id.btnPlay);
        mSeekBar = $(R.id.sbEditor);
        mRvBg = $(R.id.recyclerView);
        mDragBorderLineView = $(R.id.dblView);
        mLinearWords = $(R.id.linear_words);//动态文字控件
        // Returning false lets touches fall through to the container's own handling.
        mLinearWords.setOnTouchListener((v, event) -> false);

        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onGetCurrentPosition(float v) {
                // The player reports seconds; the label and seek bar work in milliseconds, so 1.25
                // s becomes 1250.
                setCurTime((int) (v * 1000));
                mSeekBar.setProgress((int) (v * 1000));
            }

            @Override
            public void onPlayerCompletion() {
                // At the end, the position is reset to 0 and the preview rewound, then the seek is
                // repeated 500 ms later through MSG_SEEKTO.
                mLastPlayPostion = 0;
                pauseVideo();
                setCurTime(0);
                onSeekTo(0);
                mSeekBar.setProgress(0);
                mHandler.sendEmptyMessageDelayed(MSG_SEEKTO, 500);
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                SysAlertDialog.cancelLoadingDialog();
                SysAlertDialog.showAlertDialog(VideoMattingActivity.this, ""
                        , getString(R.string.veliteuisdk_preview_error)
                        , getString(R.string.veliteuisdk_sure), null, null, null);
                return false;
            }

            @Override
            public void onPlayerPrepared() {
                // Playback starts only once the player is prepared, after which the watermark rect
                // is adjusted.
                SysAlertDialog.cancelLoadingDialog();
                playVideo();
                fixWatermarkRect();
            }
        });
        /*底部button*/
        btnBg.setOnClickListener(view -> onBgButtonClick(view));
        btnMusic.setOnClickListener(view -> onMusicButtonClick(view));
        btnPlay.setOnClickListener(view -> onPlayButtonClick(view));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags seek, and the millisecond progress is turned into seconds; 2500
                // seeks to 2.5 s and setCurTime stores 2.
                if (b) {
                    mVirtualVideoView.seekTo(i * 1.0f / 1000);
                    setCurTime(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses playback; nothing restarts it when the drag ends.
                pauseVideo();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        //背景布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Background tiles scroll horizontally; taps reach onBgItemClick.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvBg.setLayoutManager(linearLayoutManager);
        mImgAdapter = new MattingBgAdapter(this);
        mImgAdapter.setOnItemClickListener((OnItemClickListener<IStyle>) (position, data) -> onBgItemClick(position, data));
        mRvBg.setAdapter(mImgAdapter);
        // The four music source rows open their pickers or clear the music.
        $(R.id.music_default).setOnClickListener(view -> onDefaultMusicClick(view));
        $(R.id.music_network).setOnClickListener(view -> onNetworkMusicClick(view));
        $(R.id.music_local).setOnClickListener(view -> onLocalMusicClick(view));
        $(R.id.music_video).setOnClickListener(view -> onVoiceMusicClick(view));

    }

    //音量调节
    private void initVolume() {
        // Each slider writes its factor live while the user drags, so Sure keeps the values and
        // Cancel restores the snapshot. Releasing a slider resumes playback so the change can be
        // heard.
        btnSound = $(R.id.btnSound);
        btnTitle = $(R.id.tvBottomTitle);
        btnCancel = $(R.id.ivCancel);
        btnSure = $(R.id.ivSure);
        llAudioFactor = $(R.id.llAudioFactor);
        llBgFactor = $(R.id.llBgFactor);
        sbarVideo = $(R.id.sbarVideo);
        sbAudio = $(R.id.sbAudio);
        sbBg = $(R.id.sbBg);
        tvVideo = $(R.id.tvVideo);
        tvAudio = $(R.id.tvAudio);
        tvBg = $(R.id.tvBg);

        btnTitle.setText(getString(R.string.volume));
        btnSound.setOnClickListener(view -> onVolumeButtonClick(view));
        btnSure.setOnClickListener(view -> onVolumeSureClick(view));
        btnCancel.setOnClickListener(view -> onVolumeCancelClick(view));

        sbarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                playVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // The scene's first media is the main video whose mix factor this slider controls.
                mScene.getAllMedia().get(0).setMixFactor(progress);
                tvVideo.setText(Integer.toString(progress));
            }
        });

        sbAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                playVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Ignored when no music is chosen; the slider's row is hidden then anyway.
                if (null == mMusic) {
                    return;
                }
                mMusic.setMixFactor(progress);
                tvAudio.setText(Integer.toString(progress));
            }
        });

        sbBg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                playVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                tvBg.setText(Integer.toString(progress));
                // Only reached when the background row is visible, which onVolumeClick allows only
                // for a video background.
                mScene.getBackground().setMixFactor(progress);
            }
        });
    }

    private void fixAnimPointF(int anglei, RectF rect) {
        // Uses the frame at nFrameIndex as reference. Its corners become pixels and are rotated
        // back by its source angle to get the unrotated srcRect; the drag's new angle, size and
        // centre are then measured against that rect.
        MediaAnimParam animParam = ((VideoOb) mMediaObject.getTag()).getAnimParam();
        int size = animParam.getList().size();
        MediaAnimParam.IFrame iFrame = animParam.getList().get(nFrameIndex);

        AnimationObject animationObject = iFrame.getAnimationObject().copy();

        /*
         * 源角度
         * */
        AnimationObject rSrc = animationObject;
        //源矩形
        Point lt = new Point((int) (rSrc.getLt().x * previewWidth), (int) (rSrc.getLt().y * previewHeight));
        Point rt = new Point((int) (rSrc.getRt().x * previewWidth), (int) (rSrc.getRt().y * previewHeight));
        Point rb = new Point((int) (rSrc.getRb().x * previewWidth), (int) (rSrc.getRb().y * previewHeight));
        Point lb = new Point((int) (rSrc.getLb().x * previewWidth), (int) (rSrc.getLb().y * previewHeight));

        //源角度
        float srcAngle = iFrame.getAngle();

        /**
         * 源矩形
         * */
        PointF center = new PointF((lt.x + rb.x) * .5f, (lt.y + rb.y) * .5f);
        /****
         * 源矩形旋转到0度
         * *****/
        Matrix m = new Matrix();
        m.setRotate(-srcAngle, center.x, center.y);

        float[] dstLT = new float[2];
        float[] dstRB = new float[2];
        float[] pointLT = new float[]{lt.x, lt.y};
        float[] pointRB = new float[]{rb.x, rb.y};
        m.mapPoints(dstLT, pointLT);
        m.mapPoints(dstRB, pointRB);

        Rect srcRect = new Rect((int) dstLT[0], (int) dstLT[1], (int) dstRB[0], (int) dstRB[1]);

        /*
         * 目标角度,每次目标角度会被改变。
         * */
        float dstAngle = anglei - srcAngle;


        // Scale is the new pixel width over the reference width; for example width 0.5 on a 1000
        // px preview with lastLinePx 250 gives 2. The offsets move srcRect's centre onto the new
        // rect's centre.
        float scaleX = rect.width() * previewWidth / lastLinePx;
        int xPixil = (int) (rect.centerX() * previewWidth - srcRect.centerX());
        int yPixil = (int) (rect.centerY() * previewHeight - srcRect.centerY());

        List<AnimationObject> lasetList = new ArrayList<>();
        // Each frame is copied, then shifted, rotated and scaled by MediaAnimHandler. The angle it
        // returns is stored as that frame's destination angle, and the copies replace the media's
        // animation list.
        for (int i = 0; i < size; i++) {
            iFrame = animParam.getList().get(i);
            animationObject = iFrame.getAnimationObject().copy();

            float fiXAngle = MediaAnimHandler.fixAnimPointFs(i, animationObject, xPixil, yPixil, previewWidth, previewHeight, dstAngle, iFrame.getAngle(), scaleX);
            iFrame.setDstAngle(fiXAngle);
            lasetList.add(animationObject);
        }
        mMediaObject.setAnimationList_2(lasetList);
    }

    private Rect rectF2Px(RectF dest, int w, int h) {
        // Truncating conversion from normalized to pixel coordinates; 0.333 of 1000 becomes 333.
        return new Rect((int) (dest.left * w), (int) (dest.top * h),
                (int) (dest.right * w), (int) (dest.bottom * h));
    }

    private boolean isLand() {
        // Landscape means the angle is within 45 degrees of 90 or 270; for example 100 and 300
        // count, 180 does not.
        int angle = (mCurrentCollageInfo.getMediaObject().getShowAngle()) % 360;

        //画面横向的
        boolean isLand = true;
        if (Math.abs(angle - 90) > 45) {
            if (Math.abs(angle - 270) > 45) {
                isLand = false;
            }
        }

        return isLand;
    }

    private void onMirrorChange(DragMediaView view, FlipType type) {
        // The flip type from the view is ignored; the flip is recomputed from the overlay's angle
        // in onFlipHorizontal.
        onFlipHorizontal();
    }

    private void loadData() {
        // Only onData does any work. It rebuilds the tile list with the local and green tiles
        // first, then the fetched styles reversed in place, and checks tile 1 to match the green
        // background set in init. When nothing was fetched it calls onFailed, which does nothing
        // here.
        mSortModel = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSort(ArrayList<ISortApi> iSortApiArrayList) {

            }

            @Override
            public void onSuccess(List list) {

            }

            @Override
            public void onData(List list, String type) {

                if (null == mImageList) {
                    mImageList = new ArrayList<>();
                } else {
                    mImageList.clear();
                }
                IStyle localStyle = new IStyle();
                localStyle.setDrawableId(R.drawable.vepub_icon_48_music);
                localStyle.setName(getString(R.string.veliteuisdk_local));

                IStyle thorther = new IStyle();
                thorther.setDrawableId(R.drawable.vepub_green);
                thorther.setName(getString(R.string.veliteuisdk_transparent));

                mImageList.add(localStyle);
                mImageList.add(thorther);

                Collections.reverse(list);
                mImageList.addAll(list);

                nLastBgIndex = 1;
                mImgAdapter.addAll(mImageList, nLastBgIndex);


                if (mImageList.size() <= 2) {
                    onFailed();
                }
            }
        }, null, mDataUrl, "scale");
        // Starts the fetch; the list is filled later in onData.
        mSortModel.getBackgroundData("0");
    }

    @SensorsDataInstrumented
    private void onBgButtonClick(View v) {
        onBg();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBg() {
        // Shows the background list and hides the music panel, toggling the two bottom buttons to
        // match.
        setViewVisibility(R.id.ll_music, false);
        setViewVisibility(R.id.recyclerView, true);
        btnBg.setSelected(true);
        btnMusic.setSelected(false);

    }

    private void onEditDrag() {
        // Runs from MSG_THUMB after an overlay is added, so the drag view is built once the
        // current call has returned.
        if (null != mCurrentCollageInfo) {
            initDrag(mCurrentCollageInfo);
        }
    }

    //添加混合素材
    private void onMixItemAdd(MediaObject mediaObject) {

        // If the activity is no longer running, the pending overlay is dropped and nothing is
        // loaded.
        if (!isRunning) {
            mCurrentCollageInfo = null;
            return;
        }

        // Width is 0.3 of the container, and the height keeps the media's aspect ratio. For
        // example, a 1000 by 2000 container and 1920 by 1080 media give 300 / 1.778 = 168.75 px,
        // or 0.084 of the height.
        RectF rect = new RectF(0, 0, 0.3f, 0.3f);

        float mvwh = mLinearWords.getWidth() * rect.width() /
                (mediaObject.getWidth() / (mediaObject.getHeight() + 0.0f));
        mvwh = mvwh / mLinearWords.getHeight();
        rect.bottom = mvwh;


        RectF lastRect = null;
        if (null != mCurrentCollageInfo && mCurrentCollageInfo.getMediaObject() != null) {
            lastRect = mCurrentCollageInfo.getMediaObject().getShowRectF();
        }
        // With no previous overlay rect, the box is placed randomly but kept inside the frame;
        // otherwise it is centred on the previous overlay.
        if (lastRect == null || lastRect.isEmpty()) {//如果是空的,则随机分配
            rect.offset((float) (Math.random() * (1 - rect.right)),
                    (float) (Math.random() * (1 - rect.bottom)));
        } else {
            rect.offset(lastRect.centerX() - rect.centerX(), lastRect.centerY() - rect.centerY());
        }
        mediaObject.setShowRectF(rect);

        mediaObject.setBlendEnabled(true);
        final float fTime = mToTime;
        float st = 0;
        // The overlay plays from its start for no longer than either its own length or the whole
        // video, and sits on the timeline from 0 to the video's end.
        mediaObject.setTimeRange(st, Math.min(mediaObject.getIntrinsicDuration(), fTime));
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            mediaObject.setClearImageDefaultAnimation(true);
        }

        final float ft = fTime;
        mediaObject.setTimelineRange(0, ft);

        // A new CollageInfo carries the timeline in milliseconds and the media's hash as id; an
        // existing one has its media replaced.
        if (mCurrentCollageInfo == null) {
            mCurrentCollageInfo = new CollageInfo(mediaObject, null,
                    new SubInfo(Utils.s2ms(mediaObject.getTimelineFrom()),
                            Utils.s2ms(mediaObject.getTimelineTo()), mediaObject.hashCode()));
        } else {
            mCurrentCollageInfo.setMedia(mediaObject, null);
        }
        mCollageInfos.add(mCurrentCollageInfo);

        // All overlays are reloaded into the VirtualVideo, then the drag view is built through the
        // handler only if still running.
        CollageManager.loadMix(mVirtualVideo, mCollageInfos);
        if (isRunning) {
            mCollMediaObject = mediaObject;
            mHandler.sendEmptyMessage(MSG_THUMB);
        } else {
            mCurrentCollageInfo = null;
        }

    }

    private void onMusic() {
        // Shows the music panel, hides the background list, and toggles the two bottom buttons to
        // match.
        setViewVisibility(R.id.ll_music, true);
        setViewVisibility(R.id.recyclerView, false);

        btnBg.setSelected(false);
        btnMusic.setSelected(true);
    }

    private void onSeekTo(int nTime) {
        mVirtualVideoView.seekTo(nTime);
    }

    private void onShowAlert() {
        // The cancel button only records the click; the confirm button goes to onExitConfirmed,
        // which finishes the activity.
        SysAlertDialog.createAlertDialog(this,
                getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed)
                , getString(R.string.veliteuisdk_cancel), (dialog1, which) -> {
                    SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
                }, getString(R.string.veliteuisdk_sure), (dialog12, which) -> {
                    onExitConfirmed(dialog12, which);
                }, false, null).show();
    }

    private void onVolumeClick() {
        // Swaps the operation panel for the volume panel and snapshots the current factors into
        // the temp fields and sliders. The background row appears only for a video background, and
        // the audio row only when music is set.
        $(R.id.audioVolumeParent).setVisibility(View.VISIBLE);
        $(R.id.operationPanel).setVisibility(View.GONE);
        mTempVideoFactor = mScene.getAllMedia().get(0).getMixFactor();
        sbarVideo.setProgress(mTempVideoFactor);
        tvVideo.setText(Integer.toString(mTempVideoFactor));

        if (null != bgMediaObject) {
            if (bgMediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                mTempBgFactor = bgMediaObject.getMixFactor();
                sbBg.setProgress(mTempBgFactor);
                tvBg.setText(Integer.toString(mTempBgFactor));
                llBgFactor.setVisibility(View.VISIBLE);
            } else {
                llBgFactor.setVisibility(View.GONE);
            }
        } else {
            llBgFactor.setVisibility(View.GONE);
        }

        if (null == mMusic) {
            llAudioFactor.setVisibility(View.GONE);
        } else {
            mTempAudioVolume = mMusic.getMixFactor();
            llAudioFactor.setVisibility(View.VISIBLE);
            sbAudio.setProgress(mTempAudioVolume);
            tvAudio.setText(Integer.toString(mTempAudioVolume));
        }


    }

    @SensorsDataInstrumented
    private void onVolumeButtonClick(View v) {
        onVolumeClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onVolumeSureClick(View v) {
        // Slider values were already applied while dragging, so confirming only closes the panel.
        volumeBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //取消时恢复进入音量面板前的音量
    @SensorsDataInstrumented
    private void onVolumeCancelClick(View v) {
        volumeBack();
        resetFactor();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onMusicButtonClick(View v) {
        onMusic();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void pauseVideo() {
        // The play button's image always follows these two calls, showing the action its next tap
        // will take.
        mVirtualVideoView.pause();
        btnPlay.setBackgroundResource(R.drawable.vepub_btn_edit_play);
    }

    private void playVideo() {
        mVirtualVideoView.start();
        btnPlay.setBackgroundResource(R.drawable.vepub_btn_edit_pause);
    }

    @SensorsDataInstrumented
    private void onPlayButtonClick(View v) {
        // Toggles on the player's actual state rather than a stored flag.
        if (mVirtualVideoView.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void reload() {
        // Returns once onDestroy has released the preview. Otherwise the VirtualVideo is cleared,
        // refilled by addDataSource and rebuilt; a failed build is only logged.
        if (mVirtualVideoView == null) {
            return;
        }
        mVirtualVideo.reset();
        addDataSource(mVirtualVideo, false);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void resetFactor() {
        // Restores the snapshot from onVolumeClick; the background and music are skipped when
        // absent.
        mScene.getAllMedia().get(0).setMixFactor(mTempVideoFactor);
        if (mScene.getBackground() != null) {
            mScene.getBackground().setMixFactor(mTempBgFactor);
        }
        if (mMusic != null) {
            mMusic.setMixFactor(mTempAudioVolume);
        }
    }

    private void setCurTime(int i) {
        // Takes milliseconds and keeps whole seconds; 2999 ms stores 2 while the label shows the
        // full millisecond time.
        mLastPlayPostion = (int) (i * 1f / 1000);
        mCurTime.setText(DateTimeUtils.stringForMillisecondTime(i, true, true));
    }

    private void setStyle(String strPath) {
        // Every style change resets the colour to white and the blur to -1. An empty path removes
        // the background. A media that cannot be created leaves the scene's previous background
        // and path in place but bgMediaObject null, and the scene is pushed to the VirtualVideo
        // either way.
        bgMediaObject = null;
        mParam.setColor(Color.WHITE);
        mParam.setBgBlur(-1);
        if (TextUtils.isEmpty(strPath)) {
            mScene.setBackground(null);
            mParam.setBgPath(null);
        } else {
            try {
                bgMediaObject = new MediaObject(this, strPath);//默认处理
                // The background fills the frame while keeping its aspect ratio.
                bgMediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                mScene.setBackground(bgMediaObject);
                mParam.setBgPath(bgMediaObject.getMediaPath());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }

        }
        mVirtualVideo.updateScene(mScene, true);
    }

    private void setTextSelect(TextView selected) {
        // The selected tab turns white and all others take the ruler colour; a view not in the
        // array leaves every tab dimmed.
        for (int i = 0; i < tVlists.length; i++) {
            if (tVlists[i].equals(selected)) {
                selected.setTextColor(getResources().getColor(R.color.veliteuisdk_white));
                continue;
            }
            tVlists[i].setTextColor(getResources().getColor(R.color.veliteuisdk_ruler_text_color));
        }
    }

    private void onBgItemClick(int position, IStyle data) {

        // Pauses before any background change so the update is not applied mid-playback.
        if (mVirtualVideoView.isPlaying()) {
            pauseVideo();
        }

        // Green tile: the style is cleared first, then the scene and its parameters get the green
        // colour again.
        if (position == 1) {//无
            nLastBgIndex = position;
            setStyle(null);

            mScene.setBackground(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
            mParam.setColor(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
            mVirtualVideo.updateScene(mScene, true);

        } else if (position == 0) {//本地
            // Local tile: nLastBgIndex stays unchanged until the picker returns, so a cancel can
            // restore the previous tile.
            SelectMediaActivity.appendMedia(VideoMattingActivity.this, true, 0, 1, REQUESTCODE_FOR_BG);
        } else {
            // Downloaded tile: the index is recorded even when the tile has no local path, in
            // which case the background is left unchanged.
            nLastBgIndex = position;
            String path = data.getLocalPath();
            if (!TextUtils.isEmpty(path)) {
                setStyle(path);
            }
        }
    }

    @SensorsDataInstrumented
    private void onDefaultMusicClick(View v) {
        // Drops the music, updates the player's audio and restarts from 0 so the change is heard
        // from the beginning.
        mMusic = null;
        mTvMusicName.setText(R.string.veliteuisdk_default_music);
        music_type.setText("");
        pauseVideo();
        mVirtualVideo.clearMusic();
        mVirtualVideo.updateMusic(mVirtualVideoView);
        onSeekTo(0);
        playVideo();
        setTextSelect(tv_default);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void volumeBack() {
        $(R.id.audioVolumeParent).setVisibility(View.GONE);
        $(R.id.operationPanel).setVisibility(View.VISIBLE);
    }

    @SensorsDataInstrumented
    private void onNetworkMusicClick(View v) {
        // Opens the cloud music picker with the URLs and authorization from the SDK UI
        // configuration; the label and tab to use are set for when a result returns.
        UIConfiguration cfg = BaseSdkEntry.getSdkService().getUIConfig();
        MoreMusicActivity.onYunMusic(this, true, cfg.newCloudMusicTypeUrl, cfg.newCloudMusicUrl, cfg.mCloudAuthorizationInfo);
        musicType = getString(R.string.veliteuisdk_add_network_music);
        selectTv = tv_network;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onLocalMusicClick(View v) {
        // The static initSelect tells the picker which source to open: 0 for songs, 1 for voice.
        MoreMusicActivity.initSelect = 0;
        MoreMusicActivity.onLocalMusic(this, true, REQUSET_MUSICEX);
        musicType = getString(R.string.veliteuisdk_local_music);
        selectTv = tv_local;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onExitConfirmed(DialogInterface dialog, int which) {
        // Finishes the activity before dismissing the dialog and recording the click.
        finish();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onVoiceMusicClick(View v) {
        MoreMusicActivity.initSelect = 1;
        MoreMusicActivity.onLocalMusic(this, true, REQUSET_MUSICEX);
        musicType = getString(R.string.veliteuisdk_local_voice_music);
        selectTv = tv_video;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void addDataSource(VirtualVideo virtualVideo, boolean checkExist) {
        // Music repeats to cover the video, and a failure to add it is silently ignored. The scene
        // and overlays follow, and everything is registered with AnalyzerManager; checkExist is
        // true when filling the export VirtualVideo.
        if (mMusic != null) {
            try {
                mMusic.setEnableRepeat(true);
                virtualVideo.addMusic(mMusic);
            } catch (InvalidArgumentException e) {
            }
        }

        virtualVideo.addScene(mScene);

        CollageManager.loadMix(virtualVideo, mCollageInfos);

        AnalyzerManager.getInstance().extraMedia(mSceneList, checkExist);
        AnalyzerManager.getInstance().extraCollage(mCollageInfos, checkExist);

    }

    private void export() {
        // The preview is stopped before export and isExport blocks onResume. On cancel the flag is
        // cleared and reload rebuilds the stopped preview. The export uses the preview's aspect
        // ratio and refills its own VirtualVideo through addDataSource.
        if (mVirtualVideoView.isPlaying()) {
            pauseVideo();
        }
        mVirtualVideoView.stop();
        isExport = true;

        new ExportHandler(this, new ExportHandler.ExportCallBack() {
            @Override
            public void addData(VirtualVideo virtualVideo) {
                addDataSource(virtualVideo, true);
            }

            @Override
            public void onCancel() {
                isExport = false;
                reload();
            }
        }).onExport(mVirtualVideoView.getPreviewAspectRatio(), false);
    }

    private void init() {

        // Analysis starts before the scene exists; the scene's media and overlays are registered
        // later through extraMedia and extraCollage.
        AnalyzerManager.getInstance().startSegment(null);

        mVirtualVideo = new VirtualVideo();

        mScene = new Scene();
        try {
            // Only the first input path is used; if it cannot become media the activity finishes
            // and onCreate stops.
            mScene.addMedia(mPathList.get(0));
            mSceneList.add(mScene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // The scene's tag is reused when it already holds scene parameters; otherwise new ones are
        // attached so later reads of the tag find them.
        Object tag = mScene.getTag();
        if (tag instanceof ExtSceneParam) {
            mParam = (ExtSceneParam) tag;
        } else {
            mParam = new ExtSceneParam();
            mScene.setTag(mParam);
        }
        // The default background is the green colour, matching tile 1 that loadData checks.
        mScene.setBackground(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
        mParam.setColor(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
        try {
            mVirtualVideo.addScene(mScene);


            // mMediaObject is the main video that fixAnimPointF reads.
            mMediaObject = mScene.getAllMedia().get(0);
            mMediaObject.setBlendEnabled(true);

            AnalyzerManager.getInstance().extraMedia(mScene, false);

            // Builds the preview; a build failure is only logged and the duration below is read
            // anyway.
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }


        // Duration is in seconds; 12.5 s gives a seek bar maximum of 12500.
        mToTime = mVirtualVideo.getDuration();
        int set = Utils.s2ms(mToTime);
        mTotalTime.setText(DateTimeUtils.stringForMillisecondTime(set, true, true));
        mSeekBar.setMax(set);
    }
}
