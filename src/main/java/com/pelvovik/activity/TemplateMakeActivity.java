/*
 * Turns the current draft video into a reusable template. It previews the draft, lists every
 * replaceable item so the user can lock its media type and group items, and collects a name,
 * description and category. It then writes the template files, exports or reuses the template
 * video and cover, and either uploads or returns to the caller. onCreate reads the draft and
 * configuration, initView wires the widgets and adapters, and init builds the edit data, the item
 * lists through initTrack, and the player. The next-step button works in two stages: first it
 * validates the lists and builds groups in showTemplateInfo, then it runs saveTemplate, writeFile,
 * exportVideo and upload in that order, ending with a CODE_QUIT or CODE_EDIT result that isEdit
 * reads.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.GroupAdapter;
import com.pelvovik.adapter.TrackAdapter;
import com.pelvovik.adapter.TrackInfoAdapter;
import com.pelvovik.adapter.UploadAdapter;
import com.pelvovik.api.SdkEntryHandler;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.ExportConfigurationVEMulti;
import com.pelvovik.manager.UIConfigurationVEMulti;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.VideoObjectPack;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.model.template.UploadModel;
import com.pelvovik.model.template.bean.TemplateBase;
import com.pelvovik.model.template.bean.TemplateMedia;
import com.pelvovik.model.template.bean.TemplateOverlay;
import com.pelvovik.model.template.bean.TemplateScenes;
import com.pelvovik.model.template.bean.TemplateSubtitle;
import com.pelvovik.model.template.bean.TemplateWordExt;
import com.pelvovik.model.template.bean.TemplateWordTemplate;
import com.pelvovik.model.template.group.GroupFragment;
import com.pelvovik.model.template.group.GroupInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.LoadingDialog;
import com.lannovo.uisdk.widget.Select2Dialog;
import com.lannovo.uisdk.widget.SwitchButton;
import com.dalrivio.publik.utils.BitmapUtils;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.ModeDataUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.net.SubUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alvaza.BaseVirtual;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 制作模板
 */

public class TemplateMakeActivity extends BaseActivity implements VideoListener {

    /**
     * Preview player view. release sets it to null, which is why several player calls check it
     * before use.
     */
    private VirtualVideoView mVirtualVideoView;

    /**
     * Timeline model that loadVideo fills and binds to mVirtualVideoView. It is created in init
     * and released and cleared in release.
     */
    private VirtualVideo mVirtualVideo;

    private ImageView mBtnPlay;
    /**
     * Seek bar whose position is the playback time scaled to its maximum; onProgress writes it and
     * the drag listener reads it back.
     */
    private ExtSeekBar2 mSbTime;

    private TextView mTvProgress;
    private TextView mTvTotalTime;
    private EditText mEtName;
    private EditText mEtDescription;

    /**
     * Total length in the integer scale produced by Utils.s2ms. init first sets it from the draft,
     * and each player prepare replaces it with the player's own duration. Seek bar mapping and the
     * watermark entry's duration are derived from it.
     */
    private int mDuration = 0;

    /**
     * Edit data for the draft, created in init. initTrack, addDataSource and the effect relinking
     * read collages, words, watermark, cover, effects and ending from it.
     */
    private EditDataHandler mEditDataHandler;
    //数据
    private final List<Scene> mSceneList = new ArrayList<>();

    /**
     * The draft being turned into a template. onCreate finishes at once when DraftManager has
     * none, so all later code reads it without a null check.
     */
    private ShortVideoInfoImp mShortVideoInfoImp;
    /**
     * Export settings passed by the caller. saveTemplate uses its getMinSide value to size the
     * template when the draft has no preview size, and a default instance replaces a missing
     * extra.
     */
    private ExportInfo mExportInfo;
    private TextView mTvMediaInfo;
    private TextView mBtnExport;

    /**
     * Limits shown in the character counters under the name and description fields; the counters
     * are recomputed on every edit.
     */
    private static final int MAX_NAME_NUM = 14;
    private static final int MAX_DESCRIPTION_NUM = 60;
    private TextView mTvNameNum;
    private TextView mTvDescriptionNum;
    /**
     * mSwDraft starts checked and mSwReverse unchecked; saveTemplate copies both into the
     * template. The row holding the reverse switch is shown only when some media is reversible.
     */
    private SwitchButton mSwDraft;
    private SwitchButton mSwReverse;
    private static final String EXTRA_EXPORT = "ExportInfo";
    /**
     * Info form below the item lists. Its visibility records which of the two stages the next-step
     * button and the back key are in.
     */
    private ScrollView mSvInfo;
    private RelativeLayout mRlReverse;
    private GroupAdapter mGroupAdapter;
    private LoadingDialog mLoadingDialog;


    /**
     * Fetches upload categories for the current mUploadType; its callback fills mUploadAdapter and
     * the category label.
     */
    private SortModel mSortModel;
    /**
     * Upload helper created on the first upload and reused by later attempts.
     */
    private UploadModel mUploadModel;
    /**
     * Media counts for the summary line, filled by initTrack; the music count is taken from the
     * draft rather than counted here.
     */
    private int mVideoNum = 0;
    private int mPictureNum = 0;
    private int mTextNum = 0;
    private int mMusicNum = 0;




    /**上传-分类地址*/
    private String mUploadTypeUrl;
    private TextView mTvUpload;
    /**
     * Free-text category field. It is visible only when the new-category entry is chosen or when
     * the server returned no categories, and upload treats its visibility as the choice of
     * creating a new category.
     */
    private EditText mEditType;

    /**
     * Template being assembled. It is created in init, filled in showTemplateInfo and
     * saveTemplate, and written by writeFile.
     */
    private TemplateInfo mTemplateInfo;
    /**
     * Groups rebuilt by each showTemplateInfo call and handed to the group adapter.
     */
    private final ArrayList<GroupInfo> mGroupInfoList = new ArrayList<>();

    /**
     * True only while the template video export runs. onBackPressed clears it, and the exporter's
     * progress callback returns it.
     */
    private boolean mExportIng = false;

    /**
     * Result extra key and its two values. CODE_QUIT is also the default that isEdit assumes when
     * the extra is missing.
     */
    private static final String RESULT_EXTRA = "TemplateMakeActivity";
    private static final int CODE_QUIT = 20;
    private static final int CODE_EDIT = 21;

    private static final boolean WATERMARK = false;

    /**
     * Configuration taken from the draft, or from the SDK service when the draft lacks either one.
     */
    private UIConfigurationVEMulti mUiConfig;
    private ExportConfigurationVEMulti mExportConfig;
    /**上传类型*/
    private String mUploadType;

    /**
     * Two parallel lists built by initTrack. mTrackList holds only section names for the left
     * index, while mMediaInfoList holds each section's title row (duration -1) followed by its
     * items, in the same order.
     */
    private final ArrayList<String> mTrackList = new ArrayList<>();
    private TrackAdapter mTrackAdapter;
    private TrackInfoAdapter mTrackInfoAdapter;
    private final ArrayList<ReplaceMedia> mMediaInfoList = new ArrayList<>();
    /**跟进数据显示-素材分类*/
    private RecyclerView mRvTrackInfo;
    /**
     * Button that enters group editing and then confirms it; its text switches between group and
     * sure.
     */
    private TextView mTvGroup;


    /**
     * Holds the same value as mUiConfig.templateWriteGroup, read once in onCreate. When true, the
     * text, watermark, cover and ending sections are left out, and groups are built with the
     * default-group split.
     */
    private boolean mTemplateWriteGroup;
    /**
     * Category list shared by the picker dialog and the category label; its checked item supplies
     * the id for uploads to an existing category.
     */
    private UploadAdapter mUploadAdapter;
    /**
     * Category picker, built lazily on the first click around mUploadAdapter.
     */
    private Select2Dialog mTypeDialog;
    /**上传地址*/
    private String mUploadUrl;

    /**
     * Returns true only when the result extra equals CODE_EDIT. A null intent or a missing extra
     * counts as CODE_QUIT and gives false.
     */
    public static boolean isEdit(Intent intent) {
        if (intent == null) return false;
        return intent.getIntExtra(RESULT_EXTRA, CODE_QUIT) == CODE_EDIT ? true : false;
    }

    /**
     * Starts this screen for a result, passes the export info as a parcelable extra, and replaces
     * the window transition with a fade.
     */
    public static void newInstance(Activity context, ExportInfo exportInfo, int requestCode) {
        Intent intent = new Intent(context, TemplateMakeActivity.class);
        intent.putExtra(EXTRA_EXPORT, exportInfo);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template_make);
        mShortVideoInfoImp = DraftManager.getInstance().getShortVideoInfoImp();
        // Without a draft there is nothing to build from, so the activity finishes before any view
        // or player setup.
        if (mShortVideoInfoImp == null) {
            finish();
            return;
        }
        // A missing extra falls back to a default ExportInfo, so later size calculations never see
        // null.
        mExportInfo = getIntent().getParcelableExtra(EXTRA_EXPORT);
        if (mExportInfo == null) {
            mExportInfo = new ExportInfo();
        }
        mUiConfig = mShortVideoInfoImp.getUIConfiguration();
        mExportConfig = mShortVideoInfoImp.getExportConfiguration();
        // Both configurations are replaced together, so a draft with only one of them still uses
        // the SDK pair.
        if (mUiConfig == null || mExportConfig == null) {
            mUiConfig = SdkEntryVEMulti.getSdkService().getUIConfig();
            mExportConfig = SdkEntryVEMulti.getSdkService().getExportConfig();
        }

        // The upload addresses decide the end of the save flow. An empty mUploadUrl skips
        // uploading, and an empty mUploadTypeUrl hides the new-category option.
        mTemplateWriteGroup = mUiConfig.templateWriteGroup;
        mUploadUrl = mUiConfig.uploadContent;
        mUploadTypeUrl = mUiConfig.uploadType;
        // Default category type. The books switch swaps it between this value and the books
        // variant and refetches the categories.
        mUploadType = "templateapi";
        // initView must run first, because init and initTrack fill the adapters and the player
        // view that initView creates.
        initView();
        init();
    }

    /**
     * The close button behaves exactly like the system back key, so it also cancels an export or
     * closes the info form.
     */
    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }





    /**
     * Runs once from init, before the ending scene is appended, so the ending clip is never listed
     * as an ordinary scene. Each section begins with a title row of duration -1, followed by its
     * items carrying cover, duration, start and lock type.
     */
    private void initTrack() {
        // The counters restart at zero, but the two lists are only appended to here, never
        // cleared.
        mVideoNum = 0;
        mPictureNum = 0;
        mTextNum = 0;

        mMusicNum = mShortVideoInfoImp.getMusicNum();

        ReplaceMedia replaceMedia;
        replaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
        replaceMedia.setName(getString(R.string.track_main));
        // Duration -1 marks a title row rather than a replaceable item.
        replaceMedia.setDuration(-1);
        mMediaInfoList.add(replaceMedia);
        mTrackList.add(getString(R.string.track_main));
        // Running start of each scene on the timeline. Each scene starts where the previous
        // scene's timeline duration ended, so scenes lasting 3000 and 2000 start at 0 and 3000.
        int timeLines = 0;

        for (int index = 0; index < mSceneList.size(); index++) {
            Scene scene = mSceneList.get(index);
            // Only the first media of each scene is listed. Its type sets the initial lock and the
            // counts: images lock to pictures, videos to videos, and any other type keeps the
            // ReplaceMedia default and is not counted.
            MediaObject mediaObject = scene.getAllMedia().get(0);
            replaceMedia = new ReplaceMedia(scene.identifier, ReplaceType.TypeScene);
            replaceMedia.setCover(mediaObject.getMediaPath());
            replaceMedia.setMediaObject(mediaObject.copy());
            replaceMedia.setDuration(Utils.s2ms(mediaObject.getDuration()));
            replaceMedia.setBackgroundMedia(scene.getBackground());
            replaceMedia.setBackgroundColor(scene.getBackgroundColor());
            replaceMedia.setTransitionInfo(scene.getTransition());
            replaceMedia.setTimeLineStart(timeLines);
            timeLines += Utils.s2ms(scene.getTimeLineDuation());

            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                replaceMedia.setLockingType(LockingType.LockingImage);
                mPictureNum++;
            } else if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                replaceMedia.setLockingType(LockingType.LockingVideo);
                mVideoNum++;
            }
            mMediaInfoList.add(replaceMedia);
        }

        // Picture-in-picture items get a section only when at least one exists. Their start is the
        // collage start cast to int, not a running sum.
        ArrayList<CollageInfo> mCollageList = mEditDataHandler.getCollageList();
        if (mCollageList.size() > 0) {
            replaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
            replaceMedia.setName(getString(R.string.edit_menu_pip));
            replaceMedia.setDuration(-1);
            mMediaInfoList.add(replaceMedia);
            mTrackList.add(getString(R.string.edit_menu_pip));

            for (int index = 0; index < mCollageList.size(); index++) {
                CollageInfo collageInfo = mCollageList.get(index);
                MediaObject mediaObject = collageInfo.getMediaObject();

                replaceMedia = new ReplaceMedia(collageInfo.identifier, ReplaceType.TypePip);
                replaceMedia.setCover(mediaObject.getMediaPath());
                replaceMedia.setMediaObject(mediaObject.copy());
                replaceMedia.setDuration(Utils.s2ms(mediaObject.getDuration()));
                replaceMedia.setTimeLineStart((int) collageInfo.getStart());
                if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    replaceMedia.setLockingType(LockingType.LockingImage);
                    mPictureNum++;
                } else if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    replaceMedia.setLockingType(LockingType.LockingVideo);
                    mVideoNum++;
                }
                mMediaInfoList.add(replaceMedia);
            }
        }

        // Besides text, this condition also covers the watermark, cover and ending sections. With
        // groups written, only scenes and picture-in-picture remain in the lists.
        if (!mUiConfig.templateWriteGroup) {//分组 不写入文字和动画
            ArrayList<WordInfoExt> mWordNewList = mEditDataHandler.getWordNewList();
            ArrayList<WordTemplateInfo> mWordTemplateList = mEditDataHandler.getWordTemplateList();
            ArrayList<WordInfo> mWordList = mEditDataHandler.getWordList();
            // One title row covers all three text kinds, and it is added only when at least one
            // list is non-empty.
            if (mWordNewList.size() > 0 || mWordTemplateList.size() > 0 || mWordList.size() > 0) {
                replaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
                replaceMedia.setName(getString(R.string.edit_menu_text));
                replaceMedia.setDuration(-1);
                mMediaInfoList.add(replaceMedia);
                mTrackList.add(getString(R.string.edit_menu_text));
            }
            // The text count is the sum of all three kinds, so two old subtitles plus one animated
            // subtitle gives 3.
            mTextNum = mWordList.size() + mWordNewList.size() + mWordTemplateList.size();

            // 动画字幕
            if (mWordTemplateList.size() > 0) {
                for (int index = 0; index < mWordTemplateList.size(); index++) {
                    WordTemplateInfo wordInfo = mWordTemplateList.get(index);
                    replaceMedia = new ReplaceMedia(ReplaceType.TypeWord);
                    replaceMedia.setWordInfoTemplate(wordInfo.copy());
                    replaceMedia.setDuration(Utils.s2ms(wordInfo.getDuration()));
                    replaceMedia.setLockingType(LockingType.LockingNone);
                    // Text has no image of its own, so its cover is the first media of the scene
                    // that plays at the text's start, found by getIndexScene.
                    replaceMedia.setCover(getIndexScene(wordInfo.getStart()).getAllMedia().get(0).getMediaPath());
                    mMediaInfoList.add(replaceMedia);
                }
            }
            // 新版字幕
            if (mWordNewList.size() > 0) {
                for (int index = 0; index < mWordNewList.size(); index++) {
                    WordInfoExt wordInfo = mWordNewList.get(index);
                    replaceMedia = new ReplaceMedia(wordInfo.getIdentifier(), ReplaceType.TypeWord);
                    replaceMedia.setWordInfoExt(wordInfo.copy());
                    replaceMedia.setDuration(Utils.s2ms(wordInfo.getDuration()));
                    replaceMedia.setLockingType(LockingType.LockingNone);
                    replaceMedia.setCover(getIndexScene(wordInfo.getStart()).getAllMedia().get(0).getMediaPath());
                    mMediaInfoList.add(replaceMedia);
                }
            }
            // 字幕
            if (mWordList.size() > 0) {
                for (int index = 0; index < mWordList.size(); index++) {
                    WordInfo wordInfo = mWordList.get(index);
                    replaceMedia = new ReplaceMedia(ReplaceType.TypeWord);
                    replaceMedia.setWordInfo(wordInfo.copy());
                    replaceMedia.setDuration(Utils.s2ms(wordInfo.getDuration()));
                    replaceMedia.setLockingType(LockingType.LockingNone);
                    // Old-style subtitles keep their start as a float, so it is cast to int before
                    // the scene lookup.
                    replaceMedia.setCover(getIndexScene((int) wordInfo.getStart()).getAllMedia().get(0).getMediaPath());
                    mMediaInfoList.add(replaceMedia);
                }
            }

            CollageInfo watermarkObj = mEditDataHandler.getWatermark();
            if (watermarkObj != null) {
                replaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
                replaceMedia.setName(getString(R.string.edit_menu_watermark));
                replaceMedia.setDuration(-1);
                mMediaInfoList.add(replaceMedia);
                mTrackList.add(getString(R.string.edit_menu_watermark));
                replaceMedia = new ReplaceMedia(ReplaceType.TypeWater);
                // The watermark spans the whole video, so its duration is the current total. It is
                // locked to pictures and counted as a picture.
                replaceMedia.setDuration(mDuration);
                replaceMedia.setMediaObject(watermarkObj.getMediaObject().copy());
                replaceMedia.setLockingType(LockingType.LockingImage);
                replaceMedia.setCover(watermarkObj.getMediaObject().getMediaPath());
                mMediaInfoList.add(replaceMedia);
                mPictureNum++;
            }

            //封面
            CaptionLiteObject caption = mEditDataHandler.getCoverInfo().getCover();
            if (caption != null) {
                String captionPath = caption.getPath();
                // The title row is added only after the cover media is built, so a path that fails
                // to load leaves no empty cover section.
                try {
                    MediaObject mediaObject = new MediaObject(this, captionPath);
                    replaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
                    replaceMedia.setName(getString(R.string.edit_menu_cover));
                    replaceMedia.setDuration(-1);
                    mMediaInfoList.add(replaceMedia);
                    mTrackList.add(getString(R.string.edit_menu_cover));

                    replaceMedia = new ReplaceMedia(ReplaceType.TypeCover);
                    // The cover item's duration is the fixed cover time from EditValueUtils, and
                    // it is fully locked so users cannot replace it.
                    replaceMedia.setDuration(Utils.s2ms(EditValueUtils.COVER_TIME));
                    replaceMedia.setMediaObject(mediaObject);
                    replaceMedia.setLockingType(LockingType.Locking);
                    replaceMedia.setCover(captionPath);
                    mMediaInfoList.add(replaceMedia);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
            // The ending clip is read from the asset copy on storage. Like the cover, it is fully
            // locked and its duration comes from the clip itself.
            if (mShortVideoInfoImp.isEnding()) {
                String path = PathUtils.getAssetFileNameForSdcard("ending", ".mp4");
                try {
                    MediaObject mediaObject = new MediaObject(this, path);

                    replaceMedia = new ReplaceMedia(ReplaceType.TypeTitle);
                    replaceMedia.setName(getString(R.string.edit_menu_ending));
                    replaceMedia.setDuration(-1);
                    mMediaInfoList.add(replaceMedia);
                    mTrackList.add(getString(R.string.edit_menu_ending));

                    replaceMedia = new ReplaceMedia(ReplaceType.TypeEnding);
                    replaceMedia.setDuration(Utils.s2ms(mediaObject.getDuration()));
                    replaceMedia.setMediaObject(mediaObject);
                    replaceMedia.setLockingType(LockingType.Locking);
                    replaceMedia.setCover(path);
                    mMediaInfoList.add(replaceMedia);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // The adapters receive the finished lists only once, after every section has been added.
        mTrackAdapter.addStyles(mTrackList);
        mTrackInfoAdapter.addStyles(mMediaInfoList);
    }

    private void initView() {
        // Click handlers forward to private methods, each of which reports the click to analytics
        // after doing its work.
        $(R.id.btnClose_export).setOnClickListener(v -> onCloseClick(v));
        mBtnExport = $(R.id.btnExport);
        mBtnExport.setText(getString(R.string.next_step));
        mBtnExport.setOnClickListener(v -> onNextStepClick(v));

        mSvInfo = $(R.id.sv_info);
        mEtName = $(R.id.et_name);
        mEtDescription = $(R.id.et_description);
        mTvNameNum = $(R.id.tv_name_num);
        mTvDescriptionNum = $(R.id.tv_description_num);
        // Both counters start at zero of their limit and are recomputed on every edit. A
        // five-character name, for example, shows 5 against 14 through the edit_num format.
        String format = getString(R.string.edit_num, 0, MAX_NAME_NUM);
        mTvNameNum.setText(format);
        format = getString(R.string.edit_num, 0, MAX_DESCRIPTION_NUM);
        mTvDescriptionNum.setText(format);
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int nameLength = 0;
                // A null or empty text counts as length 0; otherwise the counter uses the plain
                // string length.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    String name = s.toString();
                    nameLength = name.length();
                }
                String format = getString(R.string.edit_num, nameLength, MAX_NAME_NUM);
                mTvNameNum.setText(format);
            }
        });
        mEtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int nameLength = 0;
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    String name = s.toString();
                    nameLength = name.length();
                }
                String format = getString(R.string.edit_num, nameLength, MAX_DESCRIPTION_NUM);
                mTvDescriptionNum.setText(format);
            }
        });


        // Tapping the form background hides the keyboard.
        mSvInfo.setOnClickListener(v -> onScrollViewClick(v));

        mTvMediaInfo = $(R.id.media_info);

        RecyclerView rvGroup = $(R.id.rv_group);
        mGroupAdapter = new GroupAdapter(this, mTemplateWriteGroup);
        rvGroup.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Groups are listed vertically with a wrap-content layout manager, like the two track
        // lists.
        rvGroup.setAdapter(mGroupAdapter);



        mSwDraft = $(R.id.sw_draft);
        // Each switch is toggled on and stripped of its shadow, then set to its real starting
        // state: draft on, reverse off, books off.
        mSwDraft.toggle(true);
        mSwDraft.setShadowEffect(false);
        mSwDraft.setEnableEffect(true);
        mSwDraft.setChecked(true);


        mRlReverse = $(R.id.rl_reverse);
        mSwReverse = $(R.id.sw_reverse);
        mSwReverse.toggle(true);
        mSwReverse.setShadowEffect(false);
        mSwReverse.setEnableEffect(true);
        mSwReverse.setChecked(false);

        SwitchButton switchButton = $(R.id.sw_books);
        switchButton.toggle(true);
        switchButton.setShadowEffect(false);
        switchButton.setEnableEffect(true);
        switchButton.setChecked(false);
        // Only the books switch has a listener. The draft and reverse switches are read once, in
        // saveTemplate.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> onBooksCheckedChanged(buttonView, isChecked));

        PreviewFrameLayout vp_video = $(R.id.pfl_video);
        // The preview frame takes the draft's aspect ratio, which loadVideo also gives to the
        // player view.
        vp_video.setAspectRatio(mShortVideoInfoImp.getProportionAsp());
        mVirtualVideoView = $(R.id.vvp_video);

        mBtnPlay = $(R.id.btn_full_play);
        mTvProgress = $(R.id.tv_current_time);
        mTvTotalTime = $(R.id.tv_total_time);
        mSbTime = $(R.id.sb_time);

        mBtnPlay.setOnClickListener(v -> onPlayClick(v));

        mSbTime.setHidePrompt();
        mSbTime.setProgress(0);
        mSbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers whether playback was running when the drag began, so it can resume
            // afterwards.
            boolean play = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps the bar position to a time. With max 1000, progress 250 and mDuration
                    // 8000 the seek goes to 2000. Only user drags seek, so the progress updates
                    // that onProgress writes do not feed back into the player.
                    int time = (int) (progress * 1.0f / mSbTime.getMax() * mDuration);
                    onSeekTo(time, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback stays paused for the whole drag, and onStopTrackingTouch resumes it
                // only if it had been running.
                play = isPlaying();
                videoPause();
            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (play)
                    videoStart();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        mTvGroup = $(R.id.btn_group);

        mTvGroup.setOnClickListener(v -> onGroupClick(v));
        $(R.id.btn_group_cancel).setOnClickListener(v -> onGroupCancelClick(v));

        RecyclerView rvKind = $(R.id.rv_track);
        rvKind.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mTrackAdapter = new TrackAdapter();
        mTrackAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int pos, String data) {
                // Looks up the row of the chosen section title in the item list. A result above 0
                // scrolls there, and for the last two sections the target is one row further down.
                // Any other result returns to the top.
                int top = mTrackInfoAdapter.getPosition(data);
                if (top > 0) {
                    if (mTrackList.size() - pos <= 2) {
                        smoothMoveToPosition(mRvTrackInfo, top + 1);
                    } else {
                        smoothMoveToPosition(mRvTrackInfo, top);
                    }
                } else {
                    smoothMoveToPosition(mRvTrackInfo, 0);
                }
            }

            // Scrolls so the target row ends near the top. Rows above or below the visible range
            // use smoothScrollToPosition, while a visible row is scrolled by its own top offset.
            // With rows 5 to 12 visible and target 8, for example, child 3's top is the scroll
            // distance.
            private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {

                int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
                int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
                if (position < firstItem) {
                    mRecyclerView.smoothScrollToPosition(position);
                } else if (position <= lastItem) {
                    int movePosition = position - firstItem;
                    if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                        int top = mRecyclerView.getChildAt(movePosition).getTop();
                        mRecyclerView.smoothScrollBy(0, top);
                    }
                } else {
                    mRecyclerView.smoothScrollToPosition(position);
                }
            }
        });
        rvKind.setAdapter(mTrackAdapter);


        mRvTrackInfo = $(R.id.rv_track_info);
        mRvTrackInfo.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The item adapter also gets the write-group flag and a Glide request manager tied to this
        // activity for loading covers.
        mTrackInfoAdapter = new TrackInfoAdapter(this, mUiConfig.templateWriteGroup,
                Glide.with(this));
        mTrackInfoAdapter.setListener(new TrackInfoAdapter.TrackInfoListener() {
            // Shared by both popups; onCancelClick and setType dismiss whichever popup was opened
            // last.
            PopupWindow popupWindow;

            @SuppressWarnings("Duplicates")
            @Override
            public void onGroup(View view, int position) {
                View viewRoot = LayoutInflater.from(TemplateMakeActivity.this).inflate(R.layout.popup_group, null);
                popupWindow = new PopupWindow(viewRoot,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setClippingEnabled(false);
                // The popup's cancel button removes the row from its group and closes the popup.
                viewRoot.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancelClick(position, v));
                popupWindow.setAnimationStyle(R.style.vemultitrack_popup);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // The activity window is dimmed to 0.6 alpha while a popup is showing, and the
                // dismiss listener restores it to 1.
                lp.alpha = 0.6f;
                window.setAttributes(lp);
                popupWindow.setOnDismissListener(() -> restoreWindowAlpha());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                int[] xy = calculatePopWindowPos(view, viewRoot);
                // Moves the popup 20 pixels right of the computed corner and 20 dp up.
                xy[0] = xy[0] + 20;
                xy[1] = xy[1] - CoreUtils.dip2px(TemplateMakeActivity.this, 20);
                popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, xy[0], xy[1]);
            }

            @SensorsDataInstrumented
            private void onCancelClick(int position, View v) {
                mTrackInfoAdapter.cancelGroup(position);
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @SuppressWarnings("Duplicates")
            @Override
            public void onLimit(View view, ReplaceMedia replaceMedia, int position) {
                View viewRoot = LayoutInflater.from(TemplateMakeActivity.this).inflate(R.layout.popup_limit, null);
                popupWindow = new PopupWindow(viewRoot,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setClippingEnabled(false);

                RadioButton btnNone = viewRoot.findViewById(R.id.rb_none);
                RadioButton btnImage =  viewRoot.findViewById(R.id.rb_picture);
                RadioButton btnVideo =  viewRoot.findViewById(R.id.rb_video);
                // The current lock is checked before the listeners are attached, so this initial
                // state does not trigger setType.
                if (replaceMedia.getLockingType() == LockingType.LockingImage) {
                    btnImage.setChecked(true);
                } else if (replaceMedia.getLockingType() == LockingType.LockingVideo) {
                    btnVideo.setChecked(true);
                } else {
                    btnNone.setChecked(true);
                }
                // Checking one radio button also unchecks the previous one, so each handler acts
                // only when isChecked is true.
                btnNone.setOnCheckedChangeListener((buttonView, isChecked) -> onNoneChecked(position, buttonView, isChecked));
                btnImage.setOnCheckedChangeListener((buttonView, isChecked) -> onPictureChecked(position, buttonView, isChecked));
                btnVideo.setOnCheckedChangeListener((buttonView, isChecked) -> onVideoChecked(position, buttonView, isChecked));

                popupWindow.setAnimationStyle(R.style.vemultitrack_popup);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 0.6f;
                window.setAttributes(lp);
                popupWindow.setOnDismissListener(() -> restoreLimitWindowAlpha());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                int[] xy = calculatePopWindowPos(view, viewRoot);
                xy[0] = xy[0] + 20;
                xy[1] = xy[1] - CoreUtils.dip2px(TemplateMakeActivity.this, 20);
                popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, xy[0], xy[1]);
            }

            // Places the popup at the anchor and flips it when it would leave the screen.
            // measure(0, 0) uses unspecified specs to get the popup's natural size. With screen
            // width 1080, anchor x 900 and popup width 300, only 180 is left, so x becomes 600. In
            // the same way, the popup moves above the anchor when the space below the anchor's
            // bottom is smaller than its height.
            @SuppressWarnings("Duplicates")
            private int[] calculatePopWindowPos(View anchorView, View contentView) {
                final int[] windowPos = new int[2];
                final int[] anchorLoc = new int[2];
                // 获取锚点View在屏幕上的左上角坐标位置
                anchorView.getLocationOnScreen(anchorLoc);
                final int anchorHeight = anchorView.getHeight();
                // 获取屏幕的高宽
                final int screenHeight = CoreUtils.getMetrics().heightPixels;
                final int screenWidth = CoreUtils.getMetrics().widthPixels;
                // 测量contentView
                contentView.measure(0, 0);
                int popupHeight = contentView.getMeasuredHeight();
                int popupWidth = contentView.getMeasuredWidth();
                // 判断弹出方向
                final boolean isNeedShowUp = (screenWidth - anchorLoc[0]) < popupWidth;
                if (isNeedShowUp) {
                    windowPos[0] = anchorLoc[0] - popupWidth;
                } else {
                    windowPos[0] = anchorLoc[0];
                }
                final boolean isNeedShowUp1 = (screenHeight - anchorLoc[1] - anchorHeight) < popupHeight;
                if (isNeedShowUp1) {
                    windowPos[1] = anchorLoc[1] - popupHeight;
                } else {
                    windowPos[1] = anchorLoc[1];
                }
                return windowPos;
            }

            @SensorsDataInstrumented
            private void onNoneChecked(int position, CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setType(LockingType.LockingNone, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }

            @SensorsDataInstrumented
            private void onPictureChecked(int position, CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setType(LockingType.LockingImage, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }

            @SensorsDataInstrumented
            private void onVideoChecked(int position, CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setType(LockingType.LockingVideo, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }

            // The group and limit popups each restore full window alpha when dismissed.
            private void restoreWindowAlpha() {
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }

            private void restoreLimitWindowAlpha() {
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }

            // Stores the chosen lock for the row through the adapter and closes the limit popup.
            private void setType(LockingType type, int position) {
                mTrackInfoAdapter.setLimitType(type, position);
                popupWindow.dismiss();
            }
        });
        mRvTrackInfo.setAdapter(mTrackInfoAdapter);

        mTvUpload = $(R.id.species);
        mEditType = $(R.id.et_type);

        mUploadAdapter = new UploadAdapter();
        // Picking a category goes through onUploadTypeSelected, which also decides whether the
        // custom type field is shown.
        mUploadAdapter.setOnItemClickListener((pos, info) -> onUploadTypeSelected(pos, info));
        mTvUpload.setOnClickListener(v -> onUploadTypeClick(v));

        mSortModel = new SortModel(this, mUiConfig.mResTypeUrl, mUiConfig.getEffectUrl(), mUploadType, new SortModel.SortCallBack() {
            @Override
            public void onFailed(String message) {
                // With no network, the label asks the user to check it and no list is added. Any
                // other failure is handled as an empty result.
                if (CoreUtils.checkNetworkInfo(TemplateMakeActivity.this) == 0) {//无网络
                    String info = getString(R.string.new_type) + "(" + getString(R.string.please_check_network) + ")";
                    mTvUpload.setText(info);
                } else {
                    onSort(null);
                }
            }


            @Override
            public void onSort(ArrayList<ISortApi> list) {
                ArrayList<ISortApi> species = new ArrayList<>();
                if (list != null && list.size() > 0)
                    species.addAll(list);
                // The "-1" entry stands for a new category and is added only when a category
                // creation address is configured. The free-text field shows straight away when the
                // server returned nothing. Without that address, an empty result leaves the label
                // unchanged.
                if (!TextUtils.isEmpty(mUploadTypeUrl)) {//需配置地址
                    if (species.size() <= 0) {//使用默认
                        mEditType.setVisibility(View.VISIBLE);
                    } else {
                        mEditType.setVisibility(View.GONE);
                    }
                    species.add(new ISortApi("-1", getString(R.string.new_type)));
                }
                if (species.size() > 0) {
                    // The label shows the first entry, which is the new-category sentinel when the
                    // server list is empty.
                    mTvUpload.setText(species.get(0).getName());
                }
                mUploadAdapter.addData(species);
            }
        });
        // First fetch uses the default type; onBooksCheckedChanged repeats it for the other type.
        mSortModel.getTemplateSort(mUploadType);
    }


    /**
     * Rebuilds the preview from scratch: both player objects are reset, every scene and the edit
     * data are added again, and build binds the model to the view. A failed build is only logged.
     */
    private void loadVideo() {
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        mVirtualVideoView.setBackgroundColor(Color.BLACK);
        mVirtualVideoView.setPreviewAspectRatio(mShortVideoInfoImp.getProportionAsp());
        addDataSource(mVirtualVideo);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }


    private void addDataSource(VirtualVideo virtualVideo) {
        for (Scene scene : mSceneList) {
            virtualVideo.addScene(scene);
        }
        // After the scenes are added, media analysis runs over the scene list, and DataManager
        // applies the edit data to the model from time 0.
        AnalyzerManager.getInstance().extraMedia(mSceneList, false);
        DataManager.loadPreview(virtualVideo, mEditDataHandler, 0, false);
    }


    /**
     * Order matters here. The duration and scene list are filled before initTrack reads them, and
     * the ending scene is appended only afterwards, so it plays in the preview but is listed
     * separately.
     */
    private void init() {
        AnalyzerManager.getInstance().init(this);
        mDuration = Utils.s2ms(mShortVideoInfoImp.getDuration());
        mSceneList.addAll(mShortVideoInfoImp.getSceneList());
        // The handler gets no container or other views. Its listener below mostly answers with
        // empty or default values and exposes only the scene list and the two player objects.
        mEditDataHandler = new EditDataHandler(this, null, null);
        mEditDataHandler.setShortVideoInfo(mShortVideoInfoImp);

        initTrack();//维护数据,在加载文件前

        if (mShortVideoInfoImp.isEnding()) {
            final String path = PathUtils.getAssetFileNameForSdcard("ending", ".mp4");
            try {
                final MediaObject mediaObject = new MediaObject(this, path);
                mEditDataHandler.initEnding(mediaObject);
                // The ending clip becomes its own scene at the end of the scene list.
                Scene scene = VirtualVideo.createScene().addMedia(mediaObject);
                mSceneList.add(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }

        mEditDataHandler.setListener(new EditDataHandler.OnChangeDataListener() {

            @Override
            public void onSeekTo(int time, boolean liveSeek) {

            }

            @Override
            public void onChange(boolean clear) {

            }

            @Override
            public void onRefresh(boolean seek) {

            }

            @Override
            public boolean isMenuShow() {
                return false;
            }

            @Override
            public void setAsp(float asp) {

            }

            @Override
            public int getCurrentTime() {
                return 0;
            }

            @Override
            public void onSelectData(int index) {

            }

            @Override
            public void onUndoReduction(int index, boolean fromCover) {

            }

            @Override
            public List<Scene> getSceneList() {
                return mSceneList;
            }

            @Override
            public void updateDate(TimeDataInfo timeDataInfo, int rate) {
            }

            @Override
            public FrameLayout getContainer() {
                return null;
            }

            @Override
            public VirtualVideoView getEditor() {
                return mVirtualVideoView;
            }

            @Override
            public VirtualVideo getEditorVideo() {
                return mVirtualVideo;
            }

            @Override
            public void setSceneList(ArrayList<Scene> sceneList) {

            }

            @Override
            public void pipInvalidate() {

            }

            @Override
            public void onFreshCover() {

            }
        });

        // When an ending exists and the default subtitle style is not yet available, it is
        // requested.
        if (mEditDataHandler.getEnding() != null && SubUtils.getInstance().getStyleInfo(SubUtils.DEFAULT_ID) == null) {
            SubUtils.getInstance().getDefault();
        }

        mTemplateInfo = new TemplateInfo();

        ArrayList<EffectInfo> effectList = mEditDataHandler.getEffectList();
        ArrayList<CollageInfo> collageList = mEditDataHandler.getCollageList();
        // Relinking runs only when both effects and collages exist. Each effect with applyRange 0
        // and a picture-in-picture media takes the media of the collage whose id equals its tag's
        // pipId. Setting i to the list size ends the search at the first match, and effects
        // without a tag are skipped.
        if (effectList != null && effectList.size() > 0
                && collageList != null && collageList.size() > 0) {
            for (EffectInfo info : effectList) {
                if (info.getApplyRange() == 0 && info.getPIPMediaobject() != null) {
                    //设置曾经的特效的pip是不合理，需要重新设置
                    EffectsTag effectsTag = (EffectsTag) info.getTag();
                    if (effectsTag == null) {
                        continue;
                    }
                    for (int i = 0; i < collageList.size(); i++) {
                        if (collageList.get(i).getId() == effectsTag.getPipId()) {
                            info.setPIPMediaobject(collageList.get(i).getMediaObject());
                            i = collageList.size();
                        }
                    }
                }
            }
        }

        // The model is created before the playback listener is set and before the first loadVideo
        // uses it.
        mVirtualVideo = new VirtualVideo();
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {

            // The first prepare restores the draft data and reloads the preview once. Later
            // prepares only refresh the duration, the total label and the bar.
            boolean first = true;

            @Override
            public void onPlayerPrepared() {
                // Each prepare replaces mDuration with the player's duration and resets the bar to
                // 0.
                mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
                mTvTotalTime.setText(getTime(mDuration));
                mSbTime.setProgress(0);
                if (first) {
                    first = false;
                    mShortVideoInfoImp.restoreData(TemplateMakeActivity.this, true);
                    loadVideo();
                }
            }

            @Override
            public void onGetCurrentPosition(float timestamp) {
                // Playback position updates drive the time label and the bar.
                int position = Utils.s2ms(timestamp);
                onProgress(position);
            }

            // When playback ends, it pauses and rewinds both the player and the bar to 0.
            @Override
            public void onPlayerCompletion() {
                videoPause();
                onSeekTo(0,false);
                onProgress(Utils.s2ms(0f));
            }
        });

        loadVideo();
    }

    /**
     * Switching the books flag changes the category type and fetches the categories for it again.
     */
    private void onBooksCheckedChanged(SwitchButton view, boolean isChecked) {
        if (isChecked) {
            mUploadType = "templateapi_books";
        } else {
            mUploadType = "templateapi";
        }
        mSortModel.getTemplateSort(mUploadType);
    }

    @SensorsDataInstrumented
    private void onPlayClick(View v) {
        play();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toggles between pause and play based on the player's current state.
     */
    private void play() {
        if (isPlaying()) {
            videoPause();
        } else {
            videoStart();
        }
    }

    /**
     * The label is clamped to the range 0 to mDuration, but the bar factor is not. Position 2000
     * of 8000 on a bar of 1000, for example, gives 250.
     */
    private void onProgress(int position) {
        String time = getTime(Math.max(0, Math.min(position, mDuration)));
        mTvProgress.setText(time);
        float factor = 1f * position / mDuration;
        mSbTime.setProgress((int) (factor * mSbTime.getMax()));
    }


    /**
     * Returns the first scene whose cumulative end reaches the time. With durations 2000 and 3000,
     * a time of 2500 gives the second scene and exactly 2000 gives the first. A time past the end
     * falls back to the first scene.
     */
    public Scene getIndexScene(int timeStamp) {
        int startTime = 0;
        for (Scene scene : mSceneList) {
            int duration = Utils.s2ms(scene.getDuration());
            startTime += duration;
            if (timeStamp <= startTime)
                return scene;
        }
        return mSceneList.get(0);
    }


    /**
     * 编辑数据
     */
    @Override
    public EditDataHandler getParamHandler() {
        return mEditDataHandler;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 once release has cleared the player view.
        return mVirtualVideoView == null ? 0 : Utils.s2ms(mVirtualVideoView.getCurrentPosition());
    }

    @Override
    public void onSeekTo(int progress, boolean isDragBar) {
        // Only the player seek is clamped. The bar and label receive the raw value, and onProgress
        // then clamps the label.
        int seekTime = Math.max(0, Math.min(progress, mDuration));
        if (mVirtualVideoView != null) mVirtualVideoView.seekTo(Utils.ms2s(seekTime));
        onProgress(progress);
    }

    @Override
    public boolean isPlaying() {
        return mVirtualVideoView != null && mVirtualVideoView.isPlaying();
    }

    @Override
    public void onVideoPause() {
        videoPause();
    }

    /**
     * Pause and stop tolerate a released view, and each sets the play icon.
     */
    private void videoPause() {
        if (mVirtualVideoView != null) mVirtualVideoView.pause();
        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
    }

    private void videoStart() {
        mVirtualVideoView.start();
        mBtnPlay.setImageResource(R.drawable.btn_edit_pause);
    }

    private void videoStop() {
        if (mVirtualVideoView != null)
            mVirtualVideoView.stop();
        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and resets the button icon.
        videoPause();
    }

    @SensorsDataInstrumented
    private void onGroupClick(View v) {
        // One button both enters group editing and confirms it. When confirming with groups
        // written, an unreasonable grouping keeps the mode open and shows a prompt. Otherwise the
        // mode closes only if groupSure accepts the grouping.
        if (mTrackInfoAdapter.isGroup()) {//判定分组是否合理
            if (mUiConfig.templateWriteGroup && !mTrackInfoAdapter.isGroupReasonable()) {
                onToast(getString(R.string.group_prompt_1));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mTrackInfoAdapter.groupSure()) {
                mTrackInfoAdapter.setGroup(false);
                mTvGroup.setText(getString(R.string.group));
                $(R.id.btn_group_cancel).setVisibility(View.GONE);
            }
        } else {
            mTrackInfoAdapter.setGroup(true);
            mTvGroup.setText(getString(R.string.sure));
            $(R.id.btn_group_cancel).setVisibility(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onGroupCancelClick(View v) {
        // Leaves group mode without confirming and hides the cancel button.
        mTrackInfoAdapter.setGroup(false);
        mTvGroup.setText(getString(R.string.group));
        $(R.id.btn_group_cancel).setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @SensorsDataInstrumented
    private void onNextStepClick(View v) {
        // Two-stage button. While the info form is hidden, it validates the items and opens the
        // form; once the form is shown, it saves, either through the SDK's custom export guide or
        // directly.
        videoPause();
        if (mSvInfo.getVisibility() != View.VISIBLE) {
            // lockingAll stays true only if every entry with a media object is locked. canReverse
            // becomes true once any media's video pack is marked reversible. Entries whose media
            // object is null, such as title rows, count toward neither flag.
            boolean lockingAll = true;
            boolean canReverse = false;
            for (ReplaceMedia replaceMedia : mMediaInfoList) {
                MediaObject mediaObject = replaceMedia.getMediaObject();
                if (mediaObject != null) {
                    if (!replaceMedia.isLocking()) {
                        lockingAll = false;
                        // When groups are not written, the scan stops as soon as an unlocked entry
                        // has been seen after a reversible media was found.
                        if (canReverse && !mUiConfig.templateWriteGroup) {
                            break;
                        }
                    }
                    if (!canReverse) {
                        VideoOb videoOb = (VideoOb) mediaObject.getTag();
                        if (videoOb != null) {
                            VideoObjectPack videoObjectPack = videoOb.getVideoObjectPack();
                            if (videoObjectPack != null) {
                                if (videoObjectPack.isReverse) {
                                    canReverse = true;
                                    // Once some entry is known to be unlocked and some media
                                    // reversible, the rest of the list cannot change either flag,
                                    // so the loop stops unless groups still need checking.
                                    if (!lockingAll && !mUiConfig.templateWriteGroup) {//优化
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // With groups written, every picture-in-picture item must have a positive group.
                // The first one without it stops the step with a prompt, so the scan cannot end
                // early in that mode.
                if (mUiConfig.templateWriteGroup) {
                    if (replaceMedia.getMediaType() == ReplaceType.TypePip && replaceMedia.getGroup() <= 0) {
                        onToast(getString(R.string.group_prompt_2));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
            }
            // A template with every item locked has nothing to replace, so it is refused with a
            // message.
            if (lockingAll) {
                onToast(getString(R.string.error_locking));
            } else if (mSvInfo.getVisibility() == View.GONE) {
                // The reverse switch row appears only when some media can be reversed, and the
                // button text changes to export.
                mRlReverse.setVisibility(canReverse ? View.VISIBLE : View.GONE);
                mSvInfo.setVisibility(View.VISIBLE);
                mBtnExport.setText(getString(R.string.export_template));
                showTemplateInfo();//这里获取数据
            }
        } else {
            if (mExportConfig.isUseCustomExportGuide()) {
                // The receiver is registered before the hand-off and calls saveTemplate when the
                // guide broadcasts msg_export_template.
                LocalBroadcastManager.getInstance(TemplateMakeActivity.this).registerReceiver(mReceiver, new IntentFilter("msg_export_template"));
                SdkEntryHandler.getInstance().onExportTemplateClick(TemplateMakeActivity.this);
            } else
                saveTemplate();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void saveTemplate() {
        String name = mEtName.getText().toString().trim();
        String description = mEtDescription.getText().toString().trim();
        // Validates the name, then the description, then a visible custom type, focusing the first
        // empty field and stopping there.
        if (TextUtils.isEmpty(name)) {
            onToast(getString(R.string.edit_name));
            showInput(mEtName);
            return;
        }
        if (TextUtils.isEmpty(description)) {
            onToast(getString(R.string.edit_description));
            showInput(mEtDescription);
            return;
        }
        if (mEditType.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEditType.getText())) {
            onToast(getString(R.string.edit_type_prompt));
            showInput(mEditType);
            return;
        }
        // After validation, the keyboard is hidden and the loading dialog stays up through
        // writing, export and upload.
        InputUtls.hideKeyboard(mEtName);
        showLoading(getString(R.string.loading));
        Window window = getWindow();
        if (window != null) {
            // Keeps the screen on during the long save, export and upload.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mTemplateInfo.setDraft(mSwDraft.isChecked());


        mTemplateInfo.enabledReverse(mSwReverse.isChecked());
        if (mUiConfig.templateWriteGroup) {
            // The group list is stored only when groups are written; otherwise the template
            // carries none.
            mTemplateInfo.setGroupInfoList(mGroupAdapter.getGroupList());
        }
        TemplateBase base = mTemplateInfo.getBase();
        base.mName = name;
        base.mDescription = description;

        // The preview size wins when both of its sides are positive. Otherwise the aspect ratio
        // sizes the template from the export's minimum side: 720 with 16:9 gives 1280 by 720, and
        // 720 with 0.5625 gives 720 by 1280. A zero ratio is taken from the first scene's first
        // media.
        if (mShortVideoInfoImp.getPreviewWidth() > 0 && mShortVideoInfoImp.getPreviewHeight() > 0) {
            base.mWidth = mShortVideoInfoImp.getPreviewWidth();
            base.mHeight = mShortVideoInfoImp.getPreviewHeight();
        } else {
            float proportionAsp = mShortVideoInfoImp.getProportionAsp();
            if (proportionAsp == 0f) {
                Scene scene = mShortVideoInfoImp.getSceneList().get(0);
                MediaObject mediaObject = scene.getAllMedia().get(0);
                proportionAsp = 1f * mediaObject.getWidth() / mediaObject.getHeight();
            }
            if (proportionAsp > 1) {
                base.mWidth = (int) (mExportInfo.getMinSide() * proportionAsp);
                base.mHeight = mExportInfo.getMinSide();
            } else {
                base.mWidth = mExportInfo.getMinSide();
                base.mHeight = (int) (mExportInfo.getMinSide() / proportionAsp);
            }
        }
        writeFile();
    }

    private void writeFile() {
        // Writes the template info off the main thread. An empty status means success and
        // continues to exportVideo; anything else closes the loading dialog and is shown as an
        // error.
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            String writeStatue;

            @Override
            public void onBackground() {
                writeStatue = mTemplateInfo.writeInfo();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (TextUtils.isEmpty(writeStatue)) {
                    showLoading(getString(R.string.save_template_complete));
                    exportVideo();
                } else {
                    hideLoading();
                    onToast("Error:" + writeStatue);
                }
            }
        });
    }

    private void exportVideo() {
        // Reuses an existing template video and only creates a cover if it is missing; otherwise
        // the draft is exported to that path first. Both paths end in upload when an upload
        // address is set, or in backQuit.
        String path = mTemplateInfo.getBase().getVideoPath(mTemplateInfo.getPath());
        if (FileUtils.isExist(path)) {
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    //生成封面
                    String coverPath = mTemplateInfo.getBase().getCoverPath(mTemplateInfo.getPath());
                    if (!FileUtils.isExist(coverPath)) {
                        // The cover is a snapshot at time 0 of the template video, drawn into an
                        // ARGB bitmap of the template size. The bitmap and the temporary model are
                        // released afterwards, whether or not the snapshot succeeded.
                        try {
                            MediaObject no_clip = new MediaObject(path);
                            VirtualVideo mediaObject = new VirtualVideo();
                            mediaObject.addScene(VirtualVideo.createScene().addMedia(no_clip));
                            Bitmap videoSnapshot = Bitmap.createBitmap(mTemplateInfo.getWidth(), mTemplateInfo.getHeight(), Bitmap.Config.ARGB_8888);
                            boolean snapshot = mediaObject.getSnapshot(TemplateMakeActivity.this, 0, videoSnapshot);
                            if (snapshot) {
                                BitmapUtils.saveBitmapToFile(videoSnapshot, coverPath);
                            }
                            videoSnapshot.recycle();
                            mediaObject.release();
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    if (TextUtils.isEmpty(mUploadUrl)) {
                        backQuit();
                    } else {
                        upload();
                    }
                }
            });
        } else {
            ExportHandler exportHandler = new ExportHandler();
            try {
                // Preview playback stops before the export starts, and the loading text starts at
                // 0 percent.
                videoStop();
                mExportIng = true;
                showLoading(getString(R.string.export) + "0%");
                exportHandler.export(this, mShortVideoInfoImp, path, false, new ExportListener() {
                    @Override
                    public void onExportStart() {
                    }

                    @Override
                    public boolean onExporting(int progress, int max) {
                        // Shows progress with one decimal place; 45 of 200 gives 22.5 %. It
                        // returns the flag that a back press clears.
                        showLoading(getString(R.string.export) + String.format(Locale.CHINA, "%.1f %%", (progress * 100f / (max))));
                        return mExportIng;
                    }

                    @Override
                    public void onExportEnd(int result, int resultCode, String resultMsg) {
                        mExportIng = false;
                        if (result >= BaseVirtual.RESULT_SUCCESS) {
                            //生成封面
                            MediaCoverInfo coverInfo = mShortVideoInfoImp.getCoverInfo();
                            // A snapshot cover is made only when the draft has no cover of its
                            // own.
                            if (coverInfo == null || coverInfo.getCover() == null) {
                                try {
                                    MediaObject no_clip = new MediaObject(path);
                                    VirtualVideo mediaObject = new VirtualVideo();
                                    mediaObject.addScene(VirtualVideo.createScene().addMedia(no_clip));
                                    Bitmap videoSnapshot = Bitmap.createBitmap(mTemplateInfo.getWidth(), mTemplateInfo.getHeight(), Bitmap.Config.ARGB_8888);
                                    boolean snapshot = mediaObject.getSnapshot(TemplateMakeActivity.this, 0, videoSnapshot);
                                    if (snapshot) {
                                        BitmapUtils.saveBitmapToFile(videoSnapshot, mTemplateInfo.getBase().getCoverPath(mTemplateInfo.getPath()));
                                    }
                                    videoSnapshot.recycle();
                                    mediaObject.release();
                                } catch (InvalidArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (TextUtils.isEmpty(mUploadUrl)) {
                                backQuit();
                            } else {//上传
                                upload();
                            }
                        } else {
                            // A result below RESULT_SUCCESS closes the loading dialog and shows an
                            // error, without leaving the screen.
                            hideLoading();
                            onToast(getString(R.string.loading_error));

                        }
                    }
                });
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                // If the exporter rejects its arguments, the export flag and the dialog are reset.
                mExportIng = false;
                hideLoading();
            }
        }
    }

    private void upload() {
        // Sends the written template to the upload address. A visible custom type field means a
        // new category: it is created first, and createTypeId then uploads with the returned id.
        // Otherwise the checked category's id is used directly.
        showLoading(getString(R.string.uploading));
        if (mUploadModel == null) {
            mUploadModel = new UploadModel(this, new UploadModel.OnTemplateUploadListener() {
                @Override
                public void onProgress(String progress) {
                    // Progress text is posted to the main thread before it updates the dialog.
                    runOnUiThread(() -> showProgress(progress));
                }

                @Override
                public void onFailed(String message) {
                    hideLoading();
                    onToast(message);
                }

                @Override
                public void onSuccess() {
                    hideLoading();
                    backQuit();
                }

                @Override
                public void createTypeId(String typeId) {
                    // An empty id from category creation ends the upload with a type error.
                    if (TextUtils.isEmpty(typeId)) {
                        hideLoading();
                        onToast(getString(R.string.error_type));
                    } else {
                        mUploadModel.uploadTemplateFile(mTemplateInfo, mUploadUrl, ModeDataUtils.getAppkey(), typeId, mUploadType);
                    }
                }

                private void showProgress(String progress) {
                    showLoading(getString(R.string.upload) + progress);
                }
            });
        }
        if (mEditType.getVisibility() == View.VISIBLE) {//上传自定义分类
            Editable type = mEditType.getText();
            if (TextUtils.isEmpty(type)) {
                hideLoading();
                onToast(getString(R.string.edit_type_prompt));
                showInput(mEditType);
            } else {
                if (TextUtils.isEmpty(mUploadTypeUrl)) {
                    onToast(getString(R.string.url_none));
                } else {
                    mUploadModel.createType(mUploadTypeUrl, ModeDataUtils.getAppkey(), type.toString().trim(), mUploadType);
                }
            }

        } else {//上传已有分类
            // Uploading to an existing category needs a checked item; without one, the upload
            // stops with a type error.
            ISortApi species = mUploadAdapter.getCheckItem();
            if (species == null) {
                hideLoading();
                onToast(getString(R.string.error_type));
            } else {
                mUploadModel.uploadTemplateFile(mTemplateInfo, mUploadUrl, ModeDataUtils.getAppkey(), species.getId(), mUploadType);
            }
        }

    }


    @SensorsDataInstrumented
    private void onUploadTypeClick(View v) {
        // The dialog is built once around the shared adapter and shown only when a network is
        // available.
        if (mTypeDialog == null) {
            mTypeDialog = new Select2Dialog.Builder(this)
                    .setCancelable(true)
                    .setTitle(getString(R.string.upload_species))
                    .setCanceledOnTouchOutside(true)
                    .setAdapter(mUploadAdapter)
                    .create();
        }
        if (CoreUtils.checkNetworkInfo(this) != 0) {
            mTypeDialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onUploadTypeSelected(int position, ISortApi info) {
        if (mTypeDialog != null) {
            mTypeDialog.dismiss();
        }
        mTvUpload.setText(info.getName());
        // The "-1" sentinel from onSort selects a new category. That shows the free-text field,
        // focuses it and puts the cursor after any existing text.
        boolean custom = "-1".equals(info.getId());
        mEditType.setVisibility(custom ? View.VISIBLE : View.GONE);
        if (custom) {
            showInput(mEditType);
            Editable editable = mEditType.getText();
            if (!TextUtils.isEmpty(editable)) {
                mEditType.setSelection(editable.length());
            }
        }
    }

    @SensorsDataInstrumented
    private void onScrollViewClick(View v) {
        InputUtls.hideKeyboard(mEtName);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // Back first cancels a running export, then closes the info form, and only then returns to
        // editing with CODE_EDIT.
        if (mExportIng) {
            mExportIng = false;
        } else if (mSvInfo.getVisibility() == View.VISIBLE) {
            mSvInfo.setVisibility(View.GONE);
            mBtnExport.setText(getString(R.string.next_step));
        } else {
            backEdit();
        }
    }

    private void showInput(EditText editText) {
        if (editText == null)
            return;
        // Makes the field focusable, focuses it and opens the keyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputUtls.showInput(editText);
    }


    /**
     * 模板信息
     */
    private void showTemplateInfo() {
        // Builds the summary and the groups. Both branches walk the scenes in order, with total as
        // the sum of earlier trimmed durations, and attach overlays and text whose start falls in
        // the window from total up to total plus duration.
        mTvMediaInfo.setText(getString(R.string.media_info_num, mVideoNum, mPictureNum, mTextNum, mMusicNum));
        mBtnExport.setText(getString(R.string.export_template));

        mTemplateInfo.setShortVideo(mShortVideoInfoImp);
        mTemplateInfo.setWriteGroup(mTemplateWriteGroup);

        // The item list with its chosen locks is handed over before the template's scene, overlay
        // and text lists are read below.
        mTemplateInfo.setReplaceList(mMediaInfoList);

        //分组
        mGroupInfoList.clear();
        ArrayList<TemplateScenes> scenesList = mTemplateInfo.getScenesList();//场景
        ArrayList<TemplateOverlay> overlayList = mTemplateInfo.getOverlayList();//覆层
        ArrayList<TemplateSubtitle> subtitleList = mTemplateInfo.getSubtitleList();//字幕
        ArrayList<TemplateWordExt> wordExtList = mTemplateInfo.getWordExtList();//气泡字幕
        ArrayList<TemplateWordTemplate> wordTemplateList = mTemplateInfo.getWordTemplateList();//动画字幕

        // groupSize is the highest group id among scenes and overlays. Scenes in groups 0, 1 and 2
        // plus an overlay in group 3 give 3, so indices 0 to 3 are visited.
        int groupSize = 0;
        for (TemplateScenes scenes : scenesList) {//场景

            if (groupSize < scenes.groupId)
                groupSize = scenes.groupId;
        }
        for (TemplateOverlay overlay : overlayList) {//覆层组数量
            if (groupSize < overlay.groupId)
                groupSize = overlay.groupId;
        }
        if (mUiConfig.templateWriteGroup) {
            for (int index = 0; index <= groupSize; index++) {
                // Group 0 holds ungrouped items. Each ungrouped scene and each ungrouped overlay
                // with media becomes its own narrator group, numbered from groupSize plus 1, and
                // its groupId is rewritten to match. With groupSize 2, two such scenes and one
                // overlay get groups 3, 4 and 5.
                if (index == 0) {//默认组
                    int childGroupId = groupSize + 1;
                    for (TemplateScenes scenes : scenesList) {
                        if (scenes.groupId != index) continue;
                        TemplateMedia templateMedia = scenes.getMediaList().get(0);//取场景数据
                        if (templateMedia == null) continue;
                        float duration = templateMedia.trimTimeEnd - templateMedia.trimTimeStart;//场景显示的时间

                        GroupInfo groupInfo = new GroupInfo(childGroupId);
                        groupInfo.setIsNarrator(1);//设置场景组为解说组
                        scenes.setGroupId(groupInfo.groupId);
                        // A scene's default fragment runs from 0 to its trimmed duration, not from
                        // its place on the timeline.
                        GroupFragment groupFragment = new GroupFragment(0, 0 + duration, templateMedia.path, scenes.identifier,
                                new ArrayList<>(), new ArrayList<>());
                        groupInfo.addFragment(groupFragment);
                        groupFragment.setDefaultFragment(true);
                        mGroupInfoList.add(groupInfo);//添加到容器
                        childGroupId++;
                    }

                    for (TemplateOverlay overlay : overlayList) {
                        if (index != overlay.groupId) continue;
                        if (overlay.media == null) continue;

                        ArrayList<String> overlays = new ArrayList<>();
                        overlays.add(overlay.identifier);


                        GroupInfo groupInfo = new GroupInfo(childGroupId);
                        overlay.setGroupId(groupInfo.groupId);
                        groupInfo.setIsNarrator(1);//设置视频画中画为解说组
                        GroupFragment groupFragment = new GroupFragment(overlay.timelineFrom, overlay.timelineTo, overlay.media.path,
                                null, overlays, new ArrayList<>());
                        groupFragment.setDefaultFragment(true);
                        groupInfo.addFragment(groupFragment);
                        mGroupInfoList.add(groupInfo);//添加到容器
                        childGroupId++;
                    }
                } else {//其余组需要判定场景是否存在
                    // Each numbered group collects one fragment per member scene. Every overlay
                    // starting inside the scene's window is attached here whatever its own group,
                    // and text inside the window is reassigned to this group.
                    GroupInfo groupInfo = new GroupInfo(index);
                    boolean hast = false;
                    float total = 0;
                    boolean first = true;
                    for (TemplateScenes scenes : scenesList) {
                        TemplateMedia templateMedia = scenes.getMediaList().get(0);//取场景数据
                        if (templateMedia == null) continue;
                        float duration = templateMedia.trimTimeEnd - templateMedia.trimTimeStart;//场景显示的时间
                        if (index == scenes.groupId) {
                            ArrayList<String> overlays = new ArrayList<>();
                            ArrayList<String> words = new ArrayList<>();
                            for (TemplateOverlay overlay : overlayList) {
                                float start = overlay.timelineFrom;
                                // With scene durations 2 and 3, the second scene's window runs
                                // from 2 up to 5, so a subtitle starting at 4 joins its group and
                                // one starting at 5 does not.
                                if (start >= total && start < total + duration) {
                                    overlays.add(overlay.identifier);
                                }
                            }
                            for (TemplateSubtitle subtitle : subtitleList) {
                                float start = subtitle.timelineFrom;
                                if (start >= total && start < total + duration) {
                                    subtitle.groupId = index;
                                    words.add(subtitle.identifier);
                                }
                            }
                            for (TemplateWordExt wordExt : wordExtList) {
                                float start = wordExt.timelineFrom;
                                if (start >= total && start < total + duration) {
                                    wordExt.groupId = index;
                                    words.add(wordExt.identifier);
                                }
                            }
                            for (TemplateWordTemplate wordTemplate : wordTemplateList) {
                                float start = wordTemplate.timelineFrom;
                                if (start >= total && start < total + duration) {
                                    wordTemplate.groupId = index;
                                    words.add(wordTemplate.identifier);
                                }
                            }
                            GroupFragment groupFragment = new GroupFragment(total, total + duration, templateMedia.path, scenes.identifier,
                                    overlays, words);
                            // Only the group's first fragment is marked as the default.
                            groupFragment.setDefaultFragment(index > 0 && first);
                            groupInfo.addFragment(groupFragment);
                            first = false;
                            hast = true;
                        }
                        // total advances for every scene, grouped here or not, so the windows
                        // follow the real timeline.
                        total += duration;
                    }
                    if (!hast) {//如果没有场景，只取出画中画数据
                        for (TemplateOverlay overlay : overlayList) {
                            if (index != overlay.groupId) continue;
                            ArrayList<String> overlays = new ArrayList<>();
                            ArrayList<String> words = new ArrayList<>();
                            overlays.add(overlay.identifier);
                            for (TemplateSubtitle subtitle : subtitleList) {
                                float start = subtitle.timelineFrom;
                                if (start >= overlay.timelineFrom && start < overlay.timelineTo) {
                                    subtitle.groupId = index;
                                    words.add(subtitle.identifier);
                                }
                            }
                            for (TemplateWordExt wordExt : wordExtList) {
                                float start = wordExt.timelineFrom;
                                if (start >= overlay.timelineFrom && start < overlay.timelineTo) {
                                    wordExt.groupId = index;
                                    words.add(wordExt.identifier);
                                }
                            }
                            for (TemplateWordTemplate wordTemplate : wordTemplateList) {
                                float start = wordTemplate.timelineFrom;
                                if (start >= overlay.timelineFrom && start < overlay.timelineTo) {
                                    wordTemplate.groupId = index;
                                    words.add(wordTemplate.identifier);
                                }
                            }
                            // Each overlay of the group becomes a fragment over its own timeline
                            // range, with the text that starts inside that range.
                            GroupFragment groupFragment = new GroupFragment(overlay.timelineFrom, overlay.timelineTo, overlay.media.path,
                                    null, overlays, words);
                            groupFragment.setDefaultFragment(first);
                            groupInfo.addFragment(groupFragment);
                            first = false;
                        }
                    }
                    // Groups that end up with no fragment are dropped.
                    if (groupInfo.fragmentList.size() > 0)
                        mGroupInfoList.add(groupInfo);//添加到容器
                }
            }
        } else {
            // Without written groups, group 0 is handled like the others. Only overlays of the
            // same group join a scene's window, and group 0's scene fragments are never marked as
            // default.
            for (int index = 0; index <= groupSize; index++) {
                GroupInfo groupInfo = new GroupInfo(index);
                boolean hast = false;
                float total = 0;
                boolean first = true;
                for (TemplateScenes scenes : scenesList) {
                    TemplateMedia templateMedia = scenes.getMediaList().get(0);//取场景数据
                    if (templateMedia == null) continue;
                    float duration = templateMedia.trimTimeEnd - templateMedia.trimTimeStart;//场景显示的时间
                    if (templateMedia.replaceType == LockingType.Locking) {//如果截取片段完全固定不参与分组
                        // The skipped scene's duration still advances total, so later windows keep
                        // their positions.
                        total += duration;
                        continue;
                    }
                    if (index == scenes.groupId) {
                        ArrayList<String> overlays = new ArrayList<>();
                        ArrayList<String> words = new ArrayList<>();
                        for (TemplateOverlay overlay : overlayList) {
                            if (index != overlay.groupId) continue;
                            float start = overlay.timelineFrom;
                            if (start >= total && start < total + duration) {
                                overlays.add(overlay.identifier);
                            }
                        }
                        for (TemplateSubtitle subtitle : subtitleList) {
                            float start = subtitle.timelineFrom;
                            if (start >= total && start < total + duration) {
                                subtitle.groupId = index;
                                words.add(subtitle.identifier);
                            }
                        }
                        for (TemplateWordExt wordExt : wordExtList) {
                            float start = wordExt.timelineFrom;
                            if (start >= total && start < total + duration) {
                                wordExt.groupId = index;
                                words.add(wordExt.identifier);
                            }
                        }
                        for (TemplateWordTemplate wordTemplate : wordTemplateList) {
                            float start = wordTemplate.timelineFrom;
                            if (start >= total && start < total + duration) {
                                wordTemplate.groupId = index;
                                words.add(wordTemplate.identifier);
                            }
                        }
                        GroupFragment groupFragment = new GroupFragment(total, total + duration, templateMedia.path, scenes.identifier,
                                overlays, words);
                        groupFragment.setDefaultFragment(index > 0 && first);
                        groupInfo.addFragment(groupFragment);
                        first = false;
                        hast = true;
                    }
                    total += duration;
                }
                if (!hast) {//如果没有场景，只取出画中画数据
                    for (TemplateOverlay overlay : overlayList) {
                        if (index != overlay.groupId) continue;
                        if (overlay.media.replaceType == LockingType.Locking) continue;//如果截取片段完全固定不参与分组
                        ArrayList<String> overlays = new ArrayList<>();
                        ArrayList<String> words = new ArrayList<>();
                        overlays.add(overlay.identifier);
                        for (TemplateSubtitle subtitle : subtitleList) {
                            float start = subtitle.timelineFrom;
                            if (start >= overlay.timelineFrom && start < overlay.timelineTo) {
                                subtitle.groupId = index;
                                words.add(subtitle.identifier);
                            }
                        }
                        for (TemplateWordExt wordExt : wordExtList) {
                            float start = wordExt.timelineFrom;
                            if (start >= overlay.timelineFrom && start < overlay.timelineTo) {
                                wordExt.groupId = index;
                                words.add(wordExt.identifier);
                            }
                        }
                        for (TemplateWordTemplate wordTemplate : wordTemplateList) {
                            float start = wordTemplate.timelineFrom;
                            if (start >= overlay.timelineFrom && start < overlay.timelineTo) {
                                wordTemplate.groupId = index;
                                words.add(wordTemplate.identifier);
                            }
                        }
                        GroupFragment groupFragment = new GroupFragment(overlay.timelineFrom, overlay.timelineTo, overlay.media.path,
                                null, overlays, words);
                        groupFragment.setDefaultFragment(first);
                        groupInfo.addFragment(groupFragment);
                        first = false;
                    }
                }
                if (groupInfo.fragmentList.size() > 0)
                    mGroupInfoList.add(groupInfo);//添加到容器
            }
        }
        // The rebuilt list is handed to the group adapter.
        mGroupAdapter.addAll(mGroupInfoList);
    }

    /**
     * One non-cancellable dialog is created lazily and reused for every loading, export and upload
     * message.
     */
    private void showLoading(String progress) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        if (!mLoadingDialog.isShowing())
            mLoadingDialog.show();
        mLoadingDialog.setProgress(progress);
    }

    private void hideLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }


    private void backQuit() {
        // backQuit and backEdit both release the player and then return RESULT_OK with the code
        // that isEdit reads.
        release();
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA, CODE_QUIT);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void backEdit() {
        release();
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA, CODE_EDIT);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void release() {
        AnalyzerManager.getInstance().release();
        // References are cleared after release, so the later call from onDestroy does nothing to
        // the player objects. The analyzer is released on every call.
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removes the export receiver when the guide never sent its broadcast.
        LocalBroadcastManager.getInstance(TemplateMakeActivity.this).unregisterReceiver(mReceiver);
        release();
    }

    /**
     * Listens for the custom export guide's message. It unregisters itself, so one registration
     * saves only once, and then runs saveTemplate.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals(intent.getAction(), "msg_export_template")) {
                LocalBroadcastManager.getInstance(TemplateMakeActivity.this).unregisterReceiver(mReceiver);
                saveTemplate();
            }
        }
    };
}
