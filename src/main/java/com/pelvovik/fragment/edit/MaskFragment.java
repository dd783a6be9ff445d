/*
 * Edits the video mask of one target, either the current scene's main media or a
 * picture-in-picture item. A shape is picked from a list, and feather, edge size, edge colour and
 * inversion can be adjusted. onCreateView runs init, which wires the views and list and then calls
 * reset; reset loads or creates the MaskObject, syncs the controls, and places a MaskView overlay
 * in the host container. Each edit from the list, seek bars, colour picker, inverse button or
 * overlay drag ends in setMask, which stamps the shared feather, edge and invert fields onto a
 * keyframe and hands it to EditKeyframeHandler. Preview position callbacks go to onGetPosition,
 * which interpolates the stored keyframes back into the overlay. mListener comes from onAttach, so
 * every path here assumes the fragment is already attached.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.MaskAdapter;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.MaskManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.MaskInfo;
import com.pelvovik.ui.ColorDragView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.mask.MaskRender;
import com.pelvovik.ui.mask.MaskView;
import com.pelvovik.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.BaseVirtual;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 入口： 编辑界面底部菜单选择"蒙版"，进入此Fragment。
 * 说明： 设置视频蒙版功能界面。
 * 1、选取一种蒙版样式；
 * 2、设置羽化度；
 * 3、设置边框粗细；
 * 4、设置边框颜色；
 * 5、保存此蒙版设置
 */

public class MaskFragment extends BaseFragment implements PreviewPositionListener {

    private ColorDragView mCdsColor;//颜色选择view
    private ExtSeekBar2 mBarEmergence;//羽化的 SeekBar
    private ExtSeekBar2 mBarThickness;//边框的 SeekBar
    private TextView mTvPosition;//羽化的进度
    private TextView mTvThickness;//边框的进度
    private MaskAdapter mMaskAdapter;//蒙版数据
    private RecyclerView mRvMask;
    private EditKeyframeHandler mKeyframeHandler;//修改蒙版的帮助类

    private MediaObject mMediaObject;
    private CollageInfo mCollageInfo;
    /**
     * The mask being edited; reset takes it from the target media or creates and attaches a
     * default one, and applyMaskType renames and re-registers it in place.
     */
    private MaskObject mMaskObject;
    private VideoHandlerListener mListener;
    private MaskView mMaskView;
    /**
     * Scene captured by switchScene; setMask uses it only to decide whether the scene background
     * shares the edited media's path and needs re-blurring.
     */
    private Scene mScene;

    /**
     * One-decimal display format for the feather and edge labels, e.g. 0.37 shows as "0.4".
     */
    private final DecimalFormat mFormat = new DecimalFormat("#.#");
    private View mMask;
    private View mMaskEdge;

    /**
     * Upper bounds of the feather and edge values; seek bar progress 0..100 maps linearly onto
     * 0..MAX.
     */
    private static final int MAX_EMERGENCE = 1;
    private static final int MAX_THICKNESS = 1;
    private float mFeather = 0;//羽化度
    private float mEdgeSize = 0;//边框大小
    /**
     * Edge colour in the int colour form used by ColorDragView; it is copied into every keyframe
     * setMask writes and every interpolated frame.
     */
    private int mEdgeColor = 0;
    private boolean mIsInverse = false;//是否反转
    /**
     * Guards the undo snapshot: the first edit after a reset calls onSaveStep once, and later
     * edits skip it until onHiddenChanged or switchScene clears the flag.
     */
    private boolean mIsChange = false;

    private boolean isPad = false;

    public static MaskFragment newInstance() {
        return new MaskFragment();
    }

    private String getValue(float value) {
        return mFormat.format(value);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The pad and phone layouts must expose the same view ids, because initView looks them up
        // without checking which layout was inflated.
        isPad = SdkEntryVEMulti.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_mask, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_mask, container, false);
        }
        // Paired with unregisterPositionListener in onDestroy; from here on, preview position
        // changes call onGetPosition.
        mListener.registerPositionListener(this);
        $(R.id.btnSure).setOnClickListener(v -> onSureClick(v));
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_mask);
        // The shared apply-all button is shown and relabelled as the inverse toggle for this
        // screen.
        TextView btn = $(R.id.btnApplyAll);
        btn.setVisibility(View.VISIBLE);
        btn.setText(getString(R.string.reverse));
        Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.mask_intercept, null);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so without this setBounds
            // call the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        btn.setCompoundDrawables(drawable, null, null, null);//左上右下
        btn.setOnClickListener(v -> {
            // Flipping the flag alone changes nothing on screen; changeMask is what writes a
            // keyframe carrying the new invert value.
            mIsInverse = !mIsInverse;
            changeMask();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        init();
        return mRoot;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement VideoHandlerListener, otherwise this cast throws
        // ClassCastException during attach.
        mListener = ((VideoHandlerListener) context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener.unregisterPositionListener(this);
    }

    private void init() {
        // The handler is created before reset runs, because reset can reach setMask through
        // initMaskView and the overlay listener.
        mKeyframeHandler = new EditKeyframeHandler(mListener);
        initView();
        initRecycler();
        //①.加载上次选择的
        reset();
    }

    //初始化
    private void initMaskView() {
        // The overlay is built only once; later calls reuse it and only re-initialise the
        // MaskRender for the checked shape with the target's current rectangle and angle.
        FrameLayout container = mListener.getContainer();
        //将容器之前加的 view 移除
        //②.初始化蒙版图层
        if (mMaskView == null) {
            // Any views already in the container are cleared so the new MaskView is the only layer
            // above the preview.
            container.removeAllViews();
            mMaskView = new MaskView(getContext(), null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mMaskView.setLayoutParams(layoutParams);
            mMaskView.setListener(new MaskView.OnMaskListener() {
                @Override
                public void onChange(MaskObject.KeyFrame keyFrame) {
                    // Drags on the overlay follow the same undo rule as the controls:
                    // picture-in-picture records step type 5, main media records step type 1, once
                    // per session.
                    if (mCollageInfo != null) {
                        if (!mIsChange) {
                            mIsChange = true;
                            mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 5);
                        }
                    } else {
                        if (mMediaObject != null) {
                            if (!mIsChange) {
                                mIsChange = true;
                                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 1);
                            }
                        }
                    }
                    setMask(keyFrame);
                }

                @Override
                public void onDown() {
                    // Touching the overlay pauses playback, so onGetPosition does not overwrite
                    // the frame being dragged.
                    mListener.onVideoPause();
                }
            });
            container.addView(mMaskView);
        }
        //获取当前选择的蒙板信息
        MaskInfo item = mMaskAdapter.getItem(mMaskAdapter.getChecked());
        if (item != null) {
            // MaskRender 是用户做操作图层
            MaskRender maskRender = item.getMaskRender();
            if (maskRender != null) {
                RectF imageRect = new RectF();
                int angle = 0;
                // 画中画
                if (mCollageInfo != null) {
                    MediaObject mediaObject = mCollageInfo.getMediaObject();
                    RectF showRectF = mediaObject.getShowRectF();
                    // The angle is negated before being passed to MaskRender.init, for
                    // picture-in-picture items here and for the main media below.
                    angle = -mediaObject.getShowAngle();
                    imageRect.set(showRectF);
                } else {
                    //获取当前媒体的裁剪编辑后的剪裁的坐标系
                    RectF showRectF = mMediaObject.getShowRectF();
                    // 判断是否为空
                    if (showRectF == null || showRectF.isEmpty()) {
                        // With no stored show rect, the media is fitted inside the container and
                        // the fitted area is expressed as 0..1 fractions. For example, 1920x1080
                        // media in a 1000x1000 container gives v=1.778 and v0=1, so
                        // m=(1-1/1.778)/2=0.219 and the rect is (0,0.219,1,0.781). A 1080x1920
                        // clip gives (0.219,0,0.781,1). A media height or container height of zero
                        // would make these ratios non-finite.
                        int width = mMediaObject.getWidth();
                        int height = mMediaObject.getHeight();
                        float v = 1f * width / height;
                        float v0 = 1f * container.getWidth() / container.getHeight();
                        float m;
                        if (v > v0) {
                            m = (1 - v0 / v) / 2f;
                            showRectF = new RectF(0, m, 1, 1 - m);
                        } else {
                            m = (1 - v / v0) / 2f;
                            showRectF = new RectF(m, 0, 1 - m, 1);
                        }
                    }
                    imageRect.set(showRectF);
                    angle = -mMediaObject.getShowAngle();
                }
                // The render receives the image rect in normalised units and the container in
                // pixels, so it can map between the two.
                maskRender.init(imageRect, new RectF(0, 0, container.getWidth(), container.getHeight()), angle);
            }
            mMaskView.setMaskRender(maskRender);
        }
    }

    //初始化蒙版的列表
    private void initRecycler() {
        // A single span with horizontal orientation makes the shape list one scrolling row.
        mRvMask.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        mMaskAdapter = new MaskAdapter(Glide.with(this));
        mRvMask.setAdapter(mMaskAdapter);
        mMaskAdapter.setOnItemClickListener((OnItemClickListener<MaskInfo>) (position, item) -> applyMaskType(position, item));
        //获取支持的所有蒙版类型
        mMaskAdapter.addAll(MaskManager.getInstance().getMaskList());
    }

    //设置蒙版图层的类型
    private void applyMaskType(int position, MaskInfo item) {
        if (mCollageInfo != null) {
            if (!mIsChange) {
                mIsChange = true;
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 5);
            }
        } else {
            if (mMediaObject != null) {
                if (!mIsChange) {
                    mIsChange = true;
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 1);
                }
            }
        }
        // The list position drives which option rows show: mMask is visible only for index 0, and
        // mMaskEdge is hidden for indexes 4 and 7.
        mMask.setVisibility(position == 0?View.VISIBLE:View.GONE);
        mMaskEdge.setVisibility(position == 4 || position == 7 ? View.GONE : View.VISIBLE);
        String name = MaskManager.getInstance().getName(position);
        mMaskObject.setName(name);//设置名
        // A registered id of 0 means the shape is not loaded yet, so MaskManager.init loads it
        // into mMaskObject; otherwise the existing id is reused. Without a Context the object
        // keeps its new name but no new id.
        int registered = MaskManager.getInstance().getRegistered(name);
        if (registered == 0) {
            Context context = getContext();
            if (context != null) {
                //初始化 MaskObject
                MaskManager.getInstance().init(context, name, mMaskObject);
            }
        } else {
            mMaskObject.setMaskId(registered);
        }
        // The render is rebound before the keyframe is read, so getKeyFrame reflects the newly
        // chosen shape.
        initMaskView();
        MaskObject.KeyFrame keyFrame = mMaskView.getKeyFrame();
        if (keyFrame != null) {
            if (mMaskObject != null) {
                // The keyframe takes its size from mMaskObject, which MaskManager.init may just
                // have set for the new shape.
                keyFrame.setSize(mMaskObject.getSize());
            }
            setMask(keyFrame);
        } else {
            MaskObject.KeyFrame frame = new MaskObject.KeyFrame();
            frame.setAtTime(-1);
            setMask(frame);
        }
        // Re-running the position callback redraws the overlay at the current playhead with the
        // new shape.
        onGetPosition(mListener.getCurrentPosition());
    }

    private void initView() {
        mRvMask = $(R.id.mask_type);
        mMask = $(R.id.mask);
        mMaskEdge = $(R.id.mask_edge);
        mTvPosition = $(R.id.tv_emergence);
        mTvThickness = $(R.id.tv_thickness);
        //羽化度的 SeekBar
        mBarEmergence = $(R.id.sbar_emergence);
        mBarEmergence.setHidePrompt();
        mBarEmergence.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                
                // Progress 37 gives 37/100*1 = 0.37, shown as "0.4"; calls from setProgress in
                // reset are ignored by the fromUser check, so loading values does not write
                // keyframes.
                mFeather = (progress * 1f / 100 * MAX_EMERGENCE);
                mTvPosition.setText(getValue(mFeather));
                changeMask();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        //边框的 SeekBar
        mBarThickness = $(R.id.sbar_thickness);
        mBarThickness.setHidePrompt();
        mBarThickness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Same 0..100 to 0..MAX mapping as the feather bar; for example, progress 50 gives
                // edge size 0.5.
                mEdgeSize = (progress * 1f / 100 * MAX_THICKNESS);
                mTvThickness.setText(getValue(mEdgeSize));
                //关键，更新蒙版内容
                changeMask();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        //边框的颜色
        mCdsColor = $(R.id.color);
        mCdsColor.setShowSelect(true);
        mCdsColor.setColorChangedListener((color, pos) -> onEdgeColorChanged(color, pos));
    }

    private void onEdgeColorChanged(int color, int pos) {
        // A colour pick writes a keyframe at once through changeMask, just like the seek bars.
        mEdgeColor = (color);
        changeMask();
    }

    //按当前参数更新蒙版
    private void changeMask() {
        if (mCollageInfo != null) {
            if (!mIsChange) {
                mIsChange = true;
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 5);
            }
        } else {
            if (mMediaObject != null) {
                if (!mIsChange) {
                    mIsChange = true;
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 1);
                }
            }
        }
        // setMask 是用做更新蒙版图层，刷新视频
        MaskObject.KeyFrame frame = new MaskObject.KeyFrame();
        frame.setAtTime(-1);
        setMask(frame);
    }

    //①.加载上次选择的蒙版信息
    private void reset() {
        // reset can run from onHiddenChanged or switchScene before onCreateView has built the
        // views, so it returns until the list exists.
        if (mRvMask == null) {
            return;
        }
        //①.读取上次选择的蒙版信息
        //没有可编辑的对象时切换场景
        if (mCollageInfo == null && mMediaObject == null) {
            // With no target assigned, switchScene picks the first media of the current scene and
            // calls reset again; if the scene is null nothing is loaded.
            switchScene();
            return;
        }
        //获取到了蒙版参数
        if (mCollageInfo != null) {
            mMaskObject =  mCollageInfo.getMediaObject().getMaskObject();
        } else {
            mMaskObject = mMediaObject.getMaskObject();
        }
        //没有蒙版的话，初始化默认值
        if (mMaskObject == null) {
            // First use on this media: the default object takes list index 0, a 0.4 x 0.4 size,
            // the default edge colour and zero feather and edge, and is attached to the target at
            // once so later keyframes land on it.
            mMaskObject = new MaskObject();
            //获取默认要选择的类型
            String name = MaskManager.getInstance().getName(0);
            mMaskObject.setMaskId(MaskManager.getInstance().getRegistered(name));
            if (mMaskObject.getMaskId() == 0 && getContext() != null) {
                MaskManager.getInstance().init(getContext(), name, mMaskObject);
            }
            mMaskObject.setName(name);
            mMaskObject.setSize(0.4f, 0.4f);
            mMaskAdapter.setChecked(0);
            if (mCollageInfo != null) {
                mCollageInfo.getMediaObject().setMaskObject(mMaskObject);
            } else {
                mMediaObject.setMaskObject(mMaskObject);
            }
            //边框颜色
            mEdgeColor =  -0x1000000;
            mFeather = 0;
            mEdgeSize = 0;
        } else {
            // For an existing mask the shape is looked up by name, registered if needed, and
            // checked in the list; the control values come from the object itself.
            String name = mMaskObject.getName();
            int registered = MaskManager.getInstance().getRegistered(name);
            if (registered == 0) {
                Context context = getContext();
                if (context != null) {
                    MaskManager.getInstance().init(context, name, mMaskObject);
                }
            } else {
                mMaskObject.setMaskId(registered);
            }
            mMaskAdapter.setChecked(MaskManager.getInstance().getIndex(name));
            mEdgeColor =  mMaskObject.getEdgeColor();
            mFeather = mMaskObject.getFeather();
            mEdgeSize = mMaskObject.getEdgeSize();

        }
        int checked = mMaskAdapter.getChecked();
        mRvMask.scrollToPosition(checked);
        mIsInverse =  mMaskObject.isInvert();
        // The reverse of the seek-bar mapping; the (int) cast truncates, so 0.5 gives progress 50.
        mBarEmergence.setProgress((int) (mFeather / (MAX_EMERGENCE * 1f)*100));
        mBarThickness.setProgress((int) (mEdgeSize / (MAX_THICKNESS * 1f)*100));
        mTvPosition.setText(getValue(mFeather));
        mTvThickness.setText(getValue(mEdgeSize));
        //设置边框颜色
        mCdsColor.setSelectColor( mEdgeColor);
        // mMaskObject is non-null at this point, so mMask shows only when index 0 is checked and
        // mMaskEdge hides for indexes 4 and 7, matching applyMaskType.
        mMask.setVisibility(mMaskObject != null && checked != 0 ? View.GONE : View.VISIBLE);
        mMaskEdge.setVisibility(mMaskObject != null && (checked == 4 || checked == 7)?View.GONE:View.VISIBLE);
        //初始化，主要是设置蒙版
        initMaskView();
        onGetPosition(mListener.getCurrentPosition());
    }

    //使用关键帧来设置蒙版，KeyFrame关键帧，，里面包括了圆形矩形的的相关参数。
    private void setMask(MaskObject.KeyFrame frame) {
        if (frame == null) {
            return;
        }
        // Every stored keyframe carries the fragment's current invert, colour, edge and feather
        // values, whatever the caller put in the frame.
        frame.setInvert( mIsInverse);
        frame.setEdgeColor(mEdgeColor);
        frame.setEdgeSize( mEdgeSize);
        frame.setFeather(mFeather);
        if (mCollageInfo != null) {
            if (!mIsChange) {
                mIsChange = true;
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 5);
            }
            // Picture-in-picture frames go to addKeyframePIP without the show-rect and background
            // handling used for main media.
            mKeyframeHandler.addKeyframePIP(mCollageInfo, frame, true);
        } else {
            if (mMediaObject != null) {

                if (!mIsChange) {
                    mIsChange = true;
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_mask), 1);
                }
                // A missing or empty show rect is replaced with the core rect before the keyframe is
                // added.
                boolean empty = mMediaObject.getShowRectF() == null || mMediaObject.getShowRectF().isEmpty();
                if(empty){
                    RectF coreShowRectF = mMediaObject.getCoreShowRectF();
                    mMediaObject.setShowRectF(coreShowRectF);
                }
                // The media keyframe is placed using the listener's index time, which is the same
                // offset onGetPosition subtracts when reading frames back.
                mKeyframeHandler.addKeyFrameMedia(mMediaObject, frame, mListener.getIndexTime(), true);
                //关于背景的处理
                if (mScene != null && mScene.getBackground() != null &&
                        mScene.getBackground().getMediaPath().equals(mMediaObject.getMediaPath())) {
                    Object o = mScene.getTag();
                    if (o instanceof ExtSceneParam) {
                        ExtSceneParam sceneParam = (ExtSceneParam) o;
                        //背景也要更新
                        //更新后,如果有模糊处理，需要进行按新片段的模糊处理，新片段进行模糊处理
                        Utils.backgroundBlur(mMediaObject, mScene.getBackground(), sceneParam.getBgBlur(),
                                mListener.getContainer().getWidth(), mListener.getContainer().getHeight());
                    }
                }
            }
        }
    }

    /**
     * 跟随预览时间变化，获取蒙版在当前时间戳的最新信息
     * @param time 视频上当前时间（时间轴的位置）
     */
    @Override
    public void onGetPosition(int time) {
        //未显示，直接返回
        if (!isRunning) {
            // isRunning comes from BaseFragment; while it is false, position updates leave the
            // overlay untouched.
            return;
        }
        //画中画不存在的话，直接清除
        if (mCollageInfo == null && mMediaObject == null) {
            // With both targets cleared, as after onBackPressed, the overlay layer is removed from
            // the preview container.
            mListener.getContainer().removeAllViews();//将内容隐藏
            return;
        }
        if (mMaskView == null || mMaskObject == null) {
            return;
        }
        //普通视频处理
        if (mCollageInfo == null) {
            // Main-media keyframe times are relative to the clip start, so the first entry of
            // getIndexTime is subtracted. For picture-in-picture, the item's own start is used
            // instead.
            int indexTime = mListener.getIndexTime()[0];
            calculationKeyframe(time - indexTime, mMaskObject.getFrameList());
            // 画中画处理
        } else {
            long start = mCollageInfo.getStart();
            long end = mCollageInfo.getEnd();
            // The bounds are inclusive. With start 2000 and end 5000, time 3500 shows the overlay
            // and looks up relative time 1500, while time 6000 hides it.
            if (start <= time && end >= time) {
                mMaskView.setHide(false);
                //画中画以 start 为起点
                int indexTime = (int) mCollageInfo.getStart();
                calculationKeyframe(time - indexTime, mMaskObject.getFrameList());

            } else {
                mMaskView.setHide(true);
            }
        }
    }

    /**
     * 更新keyFrame
     * 关键帧先根据当前所在的时间戳进行过滤处理，留下需要用的部分
     * @param currentTime 当前时间 indexTime
     * @param keyFrameList 所有关键帧
     */
    private void calculationKeyframe(int currentTime, List<MaskObject.KeyFrame> keyFrameList) {
        // Without keyframes, the overlay shows the mask object's static geometry combined with the
        // current control values.
        if (keyFrameList == null || keyFrameList.size() <= 0) {
            MaskObject.KeyFrame keyFrame = new MaskObject.KeyFrame();
            keyFrame.setSize(mMaskObject.getSize())
                    .setAngle(mMaskObject.getAngle())
                    .setCornerRadius(mMaskObject.getCornerRadius())
                    .setPointFList(mMaskObject.getPointFList())
                    .setEdgeSize(mEdgeSize).setEdgeColor(mEdgeColor).setFeather(mFeather).setCenter(mMaskObject.getCenter());
            mMaskView.setKeyframe(keyFrame);
            return;
        }

        MaskObject.KeyFrame keyFrame2 = null;
        MaskObject.KeyFrame keyFrame1 = keyFrameList.get(0);
        //筛选过滤相关的关键帧,， ArrayList 里面是关键帧
        for (MaskObject.KeyFrame keyFrame : keyFrameList) {
            //时间对比，获取时间比较大的那个关键帧
            //keyFrame.getAtTime() < 传进来的时间，直接赋值替换
            if (keyFrame.getAtTime() <= Utils.ms2s(currentTime)) {
                keyFrame1 = keyFrame;
            } else {
                keyFrame2 = keyFrame;
                break;
            }
        }
        // At or after the last keyframe the mask holds that frame unchanged, and before the first
        // (both picks are the first) it holds the first. No extrapolation is done.
        if (keyFrame2 == null || keyFrame2 == keyFrame1) {
            mMaskView.setKeyframe(keyFrame1);
            return;
        }
        //获去相对关键帧的百分比，为0~1的就可以
        float particularValue = (Utils.ms2s(currentTime) - keyFrame1.getAtTime()) / (keyFrame2.getAtTime() - keyFrame1.getAtTime());
        //超出范围
        if (particularValue < 0 || particularValue > 1) {
            return;
        }
        //下面就是关键帧相关的数据相加，由于数据基于当前所在的时间戳的 indexTim，所以直接计算百分比差异值就可以
        MaskObject.KeyFrame keyFrame = new MaskObject.KeyFrame();
        //尺寸
        BaseVirtual.SizeF keyFrame2SizeF = keyFrame2.getSize();
        BaseVirtual.SizeF keyFrame1SizeF = keyFrame1.getSize();
        //大小
        float intervalW = keyFrame2SizeF.getWidth()-keyFrame1SizeF.getWidth();
        float intervalH = keyFrame2SizeF.getHeight()-keyFrame1SizeF.getHeight();
        keyFrame.setSize(keyFrame1SizeF.getWidth() + intervalW*particularValue, keyFrame1SizeF.getHeight() + intervalH*particularValue);

        //角度
        float keyFrame1Angle = keyFrame1.getAngle();
        float keyFrame2Angle = keyFrame2.getAngle();
        float intervalAngle = keyFrame2Angle-keyFrame1Angle;
        keyFrame.setAngle(keyFrame1Angle + intervalAngle*particularValue);
        //圆角
        float cornerRadius1 = keyFrame1.getCornerRadius();
        float cornerRadius2 = keyFrame2.getCornerRadius();

        keyFrame.setCornerRadius(cornerRadius1 + (cornerRadius2-cornerRadius1)*particularValue);
        //中心点
        PointF center1 = keyFrame1.getCenter();
        PointF center2 = keyFrame2.getCenter();
        keyFrame.setCenter(center1.x+(center2.x-center1.x)*particularValue, center1.y+(center2.y-center1.y)*particularValue);

        //羽化度
        keyFrame.setFeather(keyFrame1.getFeather() + (keyFrame2.getFeather()-keyFrame1.getFeather()) * particularValue);
        //反转
        keyFrame.setInvert(keyFrame1.isInvert());
        //边框大小
        keyFrame.setEdgeSize(keyFrame1.getEdgeSize()+(keyFrame2.getEdgeSize()-keyFrame1.getEdgeSize())*particularValue);
        //边颜色
        keyFrame.setEdgeColor(mEdgeColor);
        // 四个顶点
        List<PointF> pointFList1 = keyFrame1.getPointFList();
        List<PointF> pointFList2 = keyFrame2.getPointFList();
        // The four corners are blended pairwise only when both frames have at least four points;
        // otherwise the earlier frame's list is used if it has four, and failing that the later
        // frame's list is used as is.
        if(pointFList1 != null && pointFList1.size() >=4 &&
                pointFList2 != null && pointFList2.size() >=4 ){
            List<PointF> pointFList = new ArrayList<>();
            pointFList.add(new  PointF(pointFList1.get(0).x + (pointFList2.get(0).x-pointFList1.get(0).x)*particularValue,
                    pointFList1.get(0).y + (pointFList2.get(0).y-pointFList1.get(0).y)*particularValue));

            pointFList.add(new  PointF(pointFList1.get(1).x + (pointFList2.get(1).x-pointFList1.get(1).x)*particularValue,
                    pointFList1.get(1).y + (pointFList2.get(1).y-pointFList1.get(1).y)*particularValue));

            pointFList.add(new  PointF(pointFList1.get(2).x + (pointFList2.get(2).x-pointFList1.get(2).x)*particularValue,
                    pointFList1.get(2).y + (pointFList2.get(2).y-pointFList1.get(2).y)*particularValue));

            pointFList.add(new  PointF(pointFList1.get(3).x + (pointFList2.get(3).x-pointFList1.get(3).x)*particularValue,
                    pointFList1.get(3).y + (pointFList2.get(3).y-pointFList1.get(3).y)*particularValue));
            keyFrame.setPointFList(pointFList);
        }else if(pointFList1 != null && pointFList1.size() >=4){
            keyFrame.setPointFList(pointFList1);
        }else{
            keyFrame.setPointFList(pointFList2);
        }
        mMaskView.setKeyframe(keyFrame);
    }

    @Override
    public int onBackPressed() {
        //移除图层
        mListener.getContainer().removeAllViews();
        if (mMaskView != null) {
            mMaskView = null;
        }
        mCollageInfo = null;
        mMediaObject = null;
        mListener.onSure(false);
        // -1 is returned to the caller of onBackPressed.
        return -1;
    }

    @SensorsDataInstrumented
    private void onSureClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setCollageInfo(CollageInfo collageInfo) {
        mCollageInfo = collageInfo;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, state is reloaded from the target, and mIsChange
        // is cleared afterwards so the next edit records a new undo step.
        if (!hidden) {
            //加载上次选择的
            reset();
            mIsChange = false;
        }
    }

    @Override
    public void switchScene() {
        super.switchScene();
        mIsChange = false;
        mScene = null;
        if (mListener != null) {
            mScene = mListener.getCurrentScene();
            if (mScene != null) {
                List<MediaObject> medias = mScene.getAllMedia();
                // The first media of the scene becomes the target, so getAllMedia must hold at
                // least one item here; mCollageInfo is left as it is.
                mMediaObject = medias.get(0);
                reset();
            }
        }
    }
}
