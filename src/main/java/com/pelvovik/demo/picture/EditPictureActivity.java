/*
 * Lets the user crop, flip, rotate, scale, recolour the background and add doodles, text and
 * stickers to one picture, then writes the result to a PNG and returns its path to the caller. The
 * picture is decoded at a bounded size into mBitmap, and every edit is stored in the shared
 * EditDataModel. loadImage composes a preview from that model in layers: background colour, the
 * transformed base image, then doodle/text and sticker overlays, cut to the crop size. The three
 * layers are cached in bitmap fields, and code that changes an edit recycles the matching cache so
 * the next compose redraws it. Saving decodes the file again at full size, clears the caches and
 * composes the same layers on a single background thread.
 */
package com.pelvovik.demo.picture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.R;
import com.pelvovik.activity.BaseActivity;
import com.pelvovik.demo.picture.handler.SubtitleHandler;
import com.pelvovik.demo.picture.model.DoodleInfo;
import com.pelvovik.demo.picture.model.StickerInfo;
import com.pelvovik.demo.picture.model.SubtitleInfo;
import com.pelvovik.demo.picture.photoview.PhotoView;
import com.pelvovik.demo.picture.view.CropView;
import com.pelvovik.ui.ColorDragView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.RUtils;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Menu callbacks arrive through IMenuListener; the checked menu id (0 home, 1 crop, 2
 * doodle/text/sticker) decides what confirm, back and compose do.
 */
public class EditPictureActivity extends BaseActivity
        implements EditMenuFragment.IMenuListener {

    /**
     * Used both as the input extra naming the source file and as the result extra carrying the
     * saved file's path.
     */
    public final static String PICTURE_PATH = "picture_path";
    public final static String ASP = "ASP";
    public final static String TITLE = "title";
    public final static String FORM_COVER = "from_cover";
    public final static String FUNCTION = "function";
    /**
     * Values for the FUNCTION extra; applyFunctionMenu opens the matching menu once the menu
     * container has been laid out.
     */
    public final static int FUNCTION_DEFAULT = 0;
    public final static int FUNCTION_CROP = 1;
    public final static int FUNCTION_TEXT = 2;
    public final static int FUNCTION_STICKER = 3;
    private LinearLayout mRoot;
    private PhotoView mPvShow;
    private String mPicturePath;
    /**
     * Base image used for composing: decoded within SHOW_WIDTH x SHOW_HEIGHT for editing, and
     * replaced by the full-size decode when saving starts.
     */
    private Bitmap mBitmap;
    private TextView mBtnSave;
    private EditDataModel mDataModel;
    private CropView mCropView;
    /**
     * Cache of mBitmap after flip, scale, rotate and move; it is rebuilt only when null or
     * recycled, so code that changes those settings recycles it first.
     */
    private Bitmap mOriginalBitmap;
    /**
     * Overlay caches sized like the composed image; both are recycled before entering doodle mode
     * and before saving so new edits and the new size are drawn.
     */
    private Bitmap mDoodleBitmap;
    private Bitmap mStickerBitmap;
    private EditMenuFragment mMenuFragment;
    private SubtitleHandler mSubtitleHandler;
    /**
     * Target width/height ratio for cover crops; 0 means no fixed ratio.
     */
    private float mAsp = 0;
    private String mTitle;
    private boolean mIsCover = false;
    private ThreadPoolExecutor mThreadPool;
    /**
     * Stops a second save from starting while one runs; only onSaveFailed clears it, because
     * success finishes the activity.
     */
    private boolean mSaving = false;

    private int mFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_picture);
        Intent intent = getIntent();
        mPicturePath = intent.getStringExtra(PICTURE_PATH);
        // Nothing can be edited without a source path, so the activity closes before any view or
        // model is built and the fields stay null.
        if (TextUtils.isEmpty(mPicturePath)) {
            finish();
            return;
        }
        mTitle = getString(R.string.desc);

        String title = intent.getStringExtra(TITLE);
        if (title != null) {
            mTitle = title;
        }
        mAsp = intent.getFloatExtra(ASP, 0);
        mIsCover = intent.getBooleanExtra(FORM_COVER, false);
        mFunction = intent.getIntExtra(FUNCTION, FUNCTION_DEFAULT);
        // initView must run first: init uses mCropView, mPvShow and mRoot found there.
        initView();
        init();
    }

    /**
     * The saved picture's path goes back to the caller, for covers and plain edits alike.
     */
    private void finishWithPicture(Uri uri) {
        SysAlertDialog.cancelLoadingDialog();
        Intent intent = new Intent();
        intent.putExtra(PICTURE_PATH, uri.toString());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    private void saveCoverImage() {
        // Runs on the save thread with mBitmap already at full size, so overlays are scaled up;
        // passing false leaves the preview view untouched from this thread.
        Bitmap filtered = loadImage(false);
        Uri outputUri = null;
        String filePath = PathUtils.getDownloadPath("cover"
                + "_" + Utils.getId() + ".png");
        try {
            BitmapUtils.saveBitmapToFile(filtered, true, 100, filePath);
            outputUri = Uri.parse(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Uri uri = outputUri;
        if (uri == null) {
            runOnUiThread(this::onSaveFailed);
        } else {
            runOnUiThread(() -> finishWithPicture(uri));
        }
    }

    private void init() {
        mDataModel = new EditDataModel();
        mBitmap = BitmapUtil.decodeSampledBitmap(this, mPicturePath, SHOW_WIDTH, SHOW_HEIGHT);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // The data model's "original" size is this sampled size, and later overlay scaling
            // divides by it; without a decoded bitmap it stays unset.
            mDataModel.setOriginalInfo(mBitmap.getWidth(), mBitmap.getHeight());
        }
        // The menu fragment must exist before loadImage, which reads its checked id.
        loadMenu();
        loadImage();
        resetUI();
        mCropView.setDataModel(mDataModel);
        mSubtitleHandler = new SubtitleHandler(this, mRoot, mDataModel);
        mSubtitleHandler.setListener(new SubtitleHandler.OnSubtitleListener() {
            @Override
            public void onLeft() {
                backHome();
            }

            @Override
            public void onRight() {
                backHome();
            }
        });
        if (mIsCover && mAsp > 0) {
            // Starts the proportion toast sequence, which stays at -1 outside covers with a fixed
            // ratio; see onCropChanged and onScale.
            mToast = 0;
            mMenuFragment.setCheckedId(1);
            RectF rectF;
            // Fits the largest top-left rectangle of ratio mAsp into the image, in fractions of
            // its size; for a 960x540 image and mAsp 1, wh is about 1.78, so the rect is 0.5625
            // wide and full height, that is 540x540 pixels.
            float wh = (float) mDataModel.getOriginalW() / mDataModel.getOriginalH();
            if (wh > mAsp) {
                rectF = new RectF(0, 0, mAsp / wh, 1);
            } else {
                rectF = new RectF(0, 0, 1, wh / mAsp);
            }
            mDataModel.setCrop(rectF);
            mCropView.refresh(3);
        }

        // Posting waits until the menu container is laid out, so the fragment committed in
        // loadMenu can react to resetMenu.
        $(R.id.menu_fragment).post(this::applyFunctionMenu);
    }

    private void applyFunctionMenu() {
        switch (mFunction) {
            case FUNCTION_CROP:
                onMenuCrop();
                mMenuFragment.resetMenu(1);
                break;
            case FUNCTION_TEXT:
                onMenuDoodle();
                onText();
                mMenuFragment.resetMenu(2);
                break;
            case FUNCTION_STICKER:
                onMenuDoodle();
                onSticker();
                mMenuFragment.resetMenu(2);
                break;
            default:
                mMenuFragment.resetMenu(0);
                break;
        }
    }

    /**
     * Created lazily with one worker and a one-slot queue; under DiscardOldestPolicy a new task
     * pushes out the queued one, so at most one save waits behind the running one.
     */
    private ThreadPoolExecutor getThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = new ThreadPoolExecutor(1,
                    1, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        return mThreadPool;
    }

    private void initView() {
        mRoot = $(R.id.root);
        TextView tvTitle = $(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(mTitle);
        mBtnSave = $(R.id.btnExport);
        mBtnSave.setText(getString(R.string.save));
        $(R.id.btnClose_export).setOnClickListener(this::onCloseClick);
        mBtnSave.setOnClickListener(this::onSaveClick);
        mPvShow = $(R.id.show_image);
        // Lets the user zoom the preview out to half its fitted size.
        mPvShow.setMinimumScale(0.5f);
        mPvShow.setOnViewTapListener((view, x, y) -> {

        });
        mCropView = $(R.id.cv_crop);
        // The crop view is drawn in software rather than with hardware acceleration.
        mCropView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mCropView.setListener(this::onCropChanged);
        ColorDragView colorDragView = $(R.id.color_bg);
        colorDragView.setColorChangedListener(this::onBgColorChanged);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSaveClick(View view) {
        onSure();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Composes and shows the preview on the calling thread, with the loading dialog shown only for
     * the length of that call.
     */
    private void loadImage() {
        SysAlertDialog.showLoadingDialog(this, getString(R.string.loading));
        loadImage(true);
        SysAlertDialog.cancelLoadingDialog();
    }

    private void loadMenu() {
        // Reuses the existing fragment so its checked state survives; replace keeps a single
        // fragment in the container.
        if (mMenuFragment == null) {
            mMenuFragment = EditMenuFragment.newInstance();
        }
        mMenuFragment.setMenuListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.menu_fragment, mMenuFragment);
        transaction.commit();
    }

    /**
     * Upper bounds passed to the sampled decode, which keeps the editing bitmap small.
     */
    private static final int SHOW_WIDTH = 960;
    private static final int SHOW_HEIGHT = 960;

    /**
     * Proportion toast state: -1 off, 0 none shown yet, 1 shown after a crop change, 2 shown after
     * opening the ratio list.
     */
    private int mToast = -1;

    private void onCropChanged() {
        // A toast shows once from a crop change and once from onScale, in either order; starting
        // at 0, a crop change moves to 1 and a later onScale moves to -1, and from then on neither
        // shows it again.
        if (mToast != -1 && mToast != 1) {
            if (mToast == 2) {
                mToast = -1;
            } else {
                mToast = 1;
            }
            onToast(getString(R.string.cover_prompt_proportion));
        }
    }

    /**
     * The context is cast to Activity, so it must be one; the result comes back to its
     * onActivityResult with the given request code.
     */
    public static void newInstance(Context context, String srcImg, float ASP,
                                   String menuName, int function, boolean isCover, int requestCode) {
        Intent intent = new Intent(context, EditPictureActivity.class);
        intent.putExtra(FORM_COVER, isCover);
        intent.putExtra(EditPictureActivity.ASP, ASP);
        intent.putExtra(EditPictureActivity.TITLE, menuName);
        intent.putExtra(EditPictureActivity.PICTURE_PATH, srcImg);
        intent.putExtra(FUNCTION, function);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }


    private void onSure() {
        int id = mMenuFragment.getCheckedId();
        if (id == 1) {
            // Leaving crop mode drops the cached base image so backHome redraws it with the new
            // crop settings.
            if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
                mOriginalBitmap.recycle();
                mOriginalBitmap = null;
            }
            backHome();
        } else if (id == 2) {
            // Doodle/text/sticker mode commits its edits; the handler's listener then returns to
            // the home menu.
            mSubtitleHandler.end(true);
        } else if (id == 0) {
            if (mSaving) {
                return;
            }
            mSaving = true;
            SysAlertDialog.showLoadingDialog(this, getString(R.string.loading));
            // Decodes the source file without the display bounds, so the saved picture keeps the
            // full resolution, unlike the editing preview.
            mBitmap = RUtils.decodeFile(EditPictureActivity.this, mPicturePath, null);
            // All layer caches were sized for the preview bitmap; clearing them makes the save
            // thread redraw each layer at full size.
            if (mDoodleBitmap != null && !mDoodleBitmap.isRecycled()) {
                mDoodleBitmap.recycle();
                mDoodleBitmap = null;
            }
            if (mStickerBitmap != null && !mStickerBitmap.isRecycled()) {
                mStickerBitmap.recycle();
                mStickerBitmap = null;
            }
            if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
                mOriginalBitmap.recycle();
                mOriginalBitmap = null;
            }
            getThreadPool().execute(this::saveCoverImage);
        }
    }

    private void onBgColorChanged(int color, int type) {
        // Only the colour is stored; the type argument is not used here.
        mDataModel.setBgColor(color);
        mCropView.refresh(4);
    }

    private Bitmap cropBitmap() {
        return Bitmap.createBitmap(mBitmap);
    }

    /**
     * Returns null when there are no doodles and no subtitles, so loadImage skips the layer.
     */
    private Bitmap doodleAndText(int w, int h) {
        if (mDataModel.getDoodleInfos().size() <= 0 &&
                mDataModel.getSubtitleInfos().size() <= 0) {
            return null;
        }
        // Edits are stored in the sampled size's coordinates; scaling by target width over that
        // width maps them, e.g. 1920 / 960 = 2 when saving a picture sampled at half size. The
        // same ratio is used for height.
        float ratio = w * 1.0f / (mDataModel.getOriginalW());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // Paths are first drawn at model size, then the whole layer is scaled by ratio in one
        // step.
        Bitmap b = Bitmap.createBitmap(mDataModel.getOriginalW(),
                mDataModel.getOriginalH(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        ArrayList<DoodleInfo> infos = mDataModel.getDoodleInfos();
        for (int i = 0; i < infos.size(); i++) {
            DoodleInfo info = infos.get(i);
            c.drawPath(info.getPath(), info.getPaint());
        }
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        Bitmap doodleBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                matrix, false);
        canvas.drawBitmap(doodleBitmap, 0, 0, null);
        Bitmap textBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        int i = 0;
        ArrayList<String> lines = new ArrayList<>();
        ArrayList<SubtitleInfo> subtitles = mDataModel.getSubtitleInfos();
        while (i < subtitles.size()) {
            String[] strings = subtitles.get(i).getContent().split("\n");
            int len = strings.length;
            String temp;
            lines.clear();
            for (int j = 0; j < len; j++) {
                temp = strings[j];
                // break long lines into chunks of 12 characters
                if (temp.length() < 12) {
                    lines.add(temp);
                } else {
                    int n = (temp.length() / 12);
                    for (int k = 0; k < n; k++) {
                        lines.add(temp.substring(k * 12, (k + 1) * 12));
                    }
                    if (temp.length() % 12 != 0) {
                        lines.add(temp.substring(n * 12));
                    }
                }
            }
            // The lines list is cleared and refilled for each subtitle, so drawText only sees that
            // subtitle's lines.
            drawText(textCanvas, subtitles.get(i), lines, w, h, ratio);
            i++;
        }
        canvas.drawBitmap(textBitmap, 0, 0, null);
        return bitmap;
    }

    private Bitmap doodleSticker(int w, int h) {
        if (mDataModel.getStickerInfos().size() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stickerPaint.setColor(0xFF000000);
        stickerPaint.setStrokeWidth(2f);
        ArrayList<StickerInfo> stickers = mDataModel.getStickerInfos();
        for (int i = 0; i < stickers.size(); i++) {
            StickerInfo info = stickers.get(i);
            // Same mapping as in doodleAndText: each sticker's own matrix is scaled from model
            // size to the target width.
            float ratio = w * 1.0f / mDataModel.getOriginalW();
            // Works on a copy, so the sticker's stored matrix is not changed by drawing.
            Matrix matrix = new Matrix(info.getMatrix(ratio));
            canvas.drawBitmap(info.getStickerBitmap(), matrix, stickerPaint);
        }
        return bitmap;
    }

    @Override
    public void onMirrorH() {
        // Hides the colour panel, then flips the stored flag; the crop view redraws with refresh
        // code 1.
        setViewVisibility(R.id.menu_background, false);
        mDataModel.setMirrorH(!mDataModel.isMirrorH());
        mCropView.refresh(1);
    }

    @Override
    public void onMirrorV() {
        setViewVisibility(R.id.menu_background, false);
        mDataModel.setMirrorV(!mDataModel.isMirrorV());
        mCropView.refresh(1);
    }


    /**
     * Draws the base image with all geometric edits into a bitmap of the same size; content moved
     * outside that frame is cut off. Returns null if either bitmap is missing or recycled.
     */
    private Bitmap drawOriginal(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Matrix matrix = new Matrix();
        boolean mirrorH = mDataModel.isMirrorH();
        // The vertical-mirror flag flips left to right (x scaled by -1) and the horizontal one
        // flips top to bottom, both around the image centre.
        if (mDataModel.isMirrorV()) {
            matrix.postScale(-1, 1, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        }
        if (mirrorH) {
            matrix.postScale(1, -1, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        }
        // postScale, postRotate and postTranslate each apply after the previous step, so the order
        // is flip, zoom, rotate, then move.
        matrix.postScale(mDataModel.getScale(), mDataModel.getScale(),
                bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        RectF rectF = mDataModel.getCrop();
        // Rotation pivots on the crop rect's centre converted to pixels, e.g. a 0.5625-wide crop
        // on a 960-wide image pivots at x = 270.
        matrix.postRotate(mDataModel.getAngle() , bitmap.getWidth() * rectF.centerX(),
                bitmap.getHeight() * rectF.centerY());
        // Centre values are fractions of the size; centerX 0.6 on a 960-wide image moves the
        // picture 96 pixels right.
        matrix.postTranslate((mDataModel.getCenterX() - 0.5f) * bitmap.getWidth(),
                (mDataModel.getCenterY() - 0.5f) * bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, null);
        return out;
    }

    /**
     * Builds the composed picture at mBitmap's size and cuts it to the crop size; when isUiFresh
     * is true it also shows the result in the preview.
     */
    private Bitmap loadImage(boolean isUiFresh) {
        if (mBitmap == null) {
            mBitmap = BitmapUtil.decodeSampledBitmap(this, mPicturePath, SHOW_WIDTH, SHOW_HEIGHT);
        }
        Bitmap result = null;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            result = Bitmap.createBitmap(mBitmap.getWidth(),
                    mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (result == null) {
            onToast(getString(R.string.photo_save_fail));
            return null;
        }
        // Filling with the background colour first makes it show wherever the transformed image
        // leaves the frame uncovered.
        result.eraseColor(mDataModel.getBgColor());
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        if (mOriginalBitmap == null || mOriginalBitmap.isRecycled()) {
            mOriginalBitmap = drawOriginal(mBitmap);
        }
        canvas.drawBitmap(mOriginalBitmap, 0, 0, null);
        // Overlays are composed only on the home menu; in crop or doodle mode the preview holds
        // the base image alone.
        if (mMenuFragment.getCheckedId() != 2 &&
                mMenuFragment.getCheckedId() != 1) {
            if (mDoodleBitmap == null || mDoodleBitmap.isRecycled()) {
                mDoodleBitmap = doodleAndText(result.getWidth(), result.getHeight());
            }
            if (mStickerBitmap == null || mStickerBitmap.isRecycled()) {
                mStickerBitmap = doodleSticker(result.getWidth(), result.getHeight());
            }
            if (mDoodleBitmap != null) {
                canvas.drawBitmap(mDoodleBitmap, 0, 0, null);
            }
            if (mStickerBitmap != null) {
                canvas.drawBitmap(mStickerBitmap, 0, 0, null);
            }
        }
        RectF rectF = mDataModel.getCrop();
        // Cuts from the top-left corner using only the crop rect's width and height, e.g. 960x540
        // with a 0.75 x 1 rect gives 720x540; every rect built in this class starts at (0,0).
        Bitmap temp = Bitmap.createBitmap(result, 0, 0,  (int)(result.getWidth() * rectF.width()),
                (int)(result.getHeight() * rectF.height()));
        if (isUiFresh) {
            mPvShow.setImageDrawable(new BitmapDrawable(getResources(),
                    temp));
        }
        result = temp;
        return result;
    }

    /**
     * Draws one subtitle's lines centred on its stored centre point and rotated by its angle;
     * returns without drawing when there are no lines.
     */
    private void drawText(Canvas textCanvas, SubtitleInfo subtitleInfo,
                          ArrayList<String> strings, int w, int h, float scale) {
        if (strings == null || strings.size() <= 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        // Text size is scaled by the same factor as doodles so text keeps its size relative to the
        // picture.
        paint.setTextSize(subtitleInfo.getSize() * scale);
        paint.setColor(subtitleInfo.getColor());
        Typeface typeface;
        if (subtitleInfo.isBold() && subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        } else if (subtitleInfo.isBold() && !subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else if (!subtitleInfo.isBold() && subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        paint.setTypeface(typeface);
        Rect rect = new Rect();
        Rect area = new Rect();
        area.set(0, 0, 0, 0);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        String temp;
        // top is negative and bottom positive, so this is the full line height in pixels.
        int lineHeight = Math.abs(fontMetricsInt.top) + Math.abs(fontMetricsInt.bottom);
        for (int i = 0; i < strings.size(); i++) {
            temp = strings.get(i);
            paint.getTextBounds(temp, 0, temp.length(), rect);
            int height = Math.max(lineHeight, rect.height());
            // An empty line has no bounds; giving it the line height keeps blank lines taking up
            // space.
            if (rect.height() <= 0){
                rect.set(0,0,0,height);
            }
            // Grows area to the widest line and adds one line height, or the glyph height if
            // larger, for each line.
            rectAddV(area, rect, 0,lineHeight);
        }
        // Centres the measured block on the subtitle's centre, given as fractions of the canvas
        // size.
        area.offset((int) (subtitleInfo.getCenterX() * w - area.width() / 2),
                (int) (subtitleInfo.getCenterY() * h - area.height() / 2));
        // save/restore limits the rotation to this subtitle, so the next one on the shared canvas
        // is not rotated.
        textCanvas.save();
        textCanvas.rotate(subtitleInfo.getAngle(),
                area.centerX(), area.centerY());
        // Adding lineHeight/2 - bottom to a slot's middle gives a baseline that vertically centres
        // the glyph box in that slot.
        float offsetY = (lineHeight/2f) - fontMetricsInt.bottom ;
        float lineSpace = area.height() / (strings.size() + 0.0f);
        float yPos = lineSpace / 2f + area.top + offsetY;
        for (int i = 0; i < strings.size(); i++) {
            textCanvas.drawText(strings.get(i),
                    area.centerX(), yPos, paint);
            yPos += lineSpace;
        }
        textCanvas.restore();
    }

    @SensorsDataInstrumented
    private void onScaleSelected(DialogInterface dialog, int which) {
        RectF rectF;
        // Items 0 to 4 map to 1:1, 16:9, 9:16, 4:3 and 3:4; any other item keeps the image's own
        // ratio, which gives the full (0,0,1,1) rect.
        float wh = (float) mDataModel.getOriginalW() / mDataModel.getOriginalH();
        float crop = wh;
        if (which == 0) {
            crop = 1;
        } else if (which == 1) {
            crop = 16f / 9;
        } else if (which == 2) {
            crop = 9f / 16;
        } else if (which == 3) {
            crop = 4f / 3;
        } else if (which == 4) {
            crop = 3f / 4;
        }

        // Same fit as the cover crop: for 960x540 and 4:3, wh 1.78 > 1.33, so the rect is 0.75
        // wide and full height, 720x540 pixels.
        if (wh > crop) {
            rectF = new RectF(0, 0, crop / wh, 1);
        } else {
            rectF = new RectF(0, 0, 1, wh / crop);
        }

        mDataModel.setCrop(rectF);
        mCropView.refresh(3);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Stacks area below resultRect: widens resultRect to area's width if wider, and adds vSpace
     * plus max(area height, lineHeight) to its bottom. Does nothing if either rect is null.
     */
    private void rectAddV(Rect resultRect, Rect area, int vSpace,int lineHeight) {
        if (resultRect == null || area == null) {
            return;
        }
        int left = resultRect.left;

        int top = resultRect.top;
        int right = resultRect.right;
        int bottom = resultRect.bottom;

        if (resultRect.width() <= area.width()) {
            right = left + area.width();
        }
        bottom = bottom + vSpace
                + Math.max(area.height(),lineHeight);
        resultRect.set(left, top, right, bottom);
    }

    /**
     * Home layout: preview shown, crop view and both submenus hidden.
     */
    private void resetUI() {
        mPvShow.setVisibility(View.VISIBLE);
        mCropView.setVisibility(View.GONE);
        setViewVisibility(R.id.rl_menu_crop, false);
        setViewVisibility(R.id.rl_menu_doodle, false);
    }

    @Override
    public void onReset() {
        mDataModel.setBgColor(Color.BLACK);
        mDataModel.setAngle(0);
        mDataModel.setScale(1);
        mDataModel.setCenterX(0.5f);
        mDataModel.setCenterY(0.5f);
        mDataModel.setMirrorH(false);
        mDataModel.setMirrorV(false);
        // The crop is cleared first; a cover with a fixed ratio then gets its ratio crop back, so
        // reset never frees the cover's proportions.
        mDataModel.setCrop(null);
        if (mIsCover && mAsp > 0) {
            RectF rectF;
            float wh = (float) (mDataModel.getOriginalW()) / mDataModel.getOriginalH();
            if (wh > mAsp) {
                rectF = new RectF(0, 0, mAsp / wh, 1);
            } else {
                rectF = new RectF(0, 0, 1, wh / mAsp);
            }
            mDataModel.setCrop(rectF);
        }
        mCropView.refresh(0);
    }

    @Override
    public void onScale() {
        setViewVisibility(R.id.menu_background, false);
        String[] items = getResources().getStringArray(R.array.crop_scale);
        // Only covers run the toast sequence; mToast is still -1 for covers without a fixed ratio,
        // so nothing shows for them.
        if (mIsCover) {
            if (mToast != -1 && mToast != 2) {
                if (mToast == 1) {
                    mToast = -1;
                } else {
                    mToast = 2;
                }
                onToast(getString(R.string.cover_prompt_proportion));
            }
        }
        SysAlertDialog.showListviewAlertMenu(this, getString(R.string.compress_size_constrain),
                items, this::onScaleSelected);
    }

    @Override
    public void onRotate() {
        setViewVisibility(R.id.menu_background, false);
        // Each tap turns the image a further 90 degrees; the angle keeps growing negative instead
        // of wrapping.
        mDataModel.setAngle(mDataModel.getAngle() - 90);
        mCropView.refresh(2);
    }

    @Override
    public void onText() {
        mSubtitleHandler.onAddText();
    }

    @Override
    public void onSticker() {
        mSubtitleHandler.onAddSticker();
    }

    @Override
    public void onDoodle() {
        mSubtitleHandler.onAddDoodle();
    }

    @Override
    public void onBackground() {
        // Toggles the background colour panel between visible and gone.
        if ($(R.id.menu_background).getVisibility() == View.GONE) {
            setViewVisibility(R.id.menu_background, true);
        } else {
            setViewVisibility(R.id.menu_background, false);
        }
    }

    @Override
    public void onCancel() {
        // Runs the same path as the save button, so what happens depends on the checked menu.
        onSure();
    }

    @Override
    public void onBackPressed() {
        int id = mMenuFragment.getCheckedId();
        // Home asks before leaving the screen, doodle mode discards its edits, and crop mode asks
        // only if the crop view reports a change.
        if (id == 0) {
            onShowAlertFinish();
        } else if (id == 2) {
            mSubtitleHandler.end(false);
        } else if (id == 1) {
            if (mCropView.isChange()){
                onShowAlert();
            } else {
                backHome();
            }
        } else {
            onShowAlert();
        }
    }

    @SensorsDataInstrumented
    private void onConfirmDiscard(DialogInterface dialog, int which) {
        // In crop mode the crop view puts back the settings it held before editing, then the home
        // layout is rebuilt.
        if (mMenuFragment.getCheckedId() == 1){
            mCropView.restoreData();
        }
        backHome();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onConfirmExit(DialogInterface dialog, int which) {
        // Ends without setResult, so the caller receives a cancelled result and no path.
        finish();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);

    }

    /**
     * Both buttons go through click tracking; only the confirm button discards the current menu's
     * changes.
     */
    public void onShowAlert() {
        SysAlertDialog.createAlertDialog(this, getString(R.string.dialog_tips),
                getString(R.string.cancel_all_changed),
                getString(R.string.cancel), R.color.sub_menu_bgcolor, (dialog, which) -> SensorsDataAutoTrackHelper.trackDialog(dialog, which),
                getString(R.string.sure), R.color.sub_menu_bgcolor,
                this::onConfirmDiscard, false, null)
                .show();
    }

    /**
     * Same prompt as onShowAlert, but confirming closes the whole activity.
     */
    public void onShowAlertFinish() {
        SysAlertDialog.createAlertDialog(this, getString(R.string.dialog_tips),
                getString(R.string.cancel_all_changed),
                getString(R.string.cancel), R.color.sub_menu_bgcolor, (dialog, which) -> SensorsDataAutoTrackHelper.trackDialog(dialog, which),
                getString(R.string.sure), R.color.sub_menu_bgcolor,
                this::onConfirmExit, false, null)
                .show();
    }

    @Override
    public void onMenuDoodle() {
        // Composes the plain base image for the handler to draw on; the menu is in doodle mode
        // here, so no overlays are included.
        loadImage();
        // Resets the preview zoom so the display rect given to the handler matches the unzoomed
        // image.
        mPvShow.setScale(1, true);
        setViewVisibility(R.id.rl_menu_doodle, true);
        // Both overlay caches are dropped so the next compose outside doodle mode redraws them
        // with the edits made here.
        if (mDoodleBitmap != null && !mDoodleBitmap.isRecycled()) {
            mDoodleBitmap.recycle();
            mDoodleBitmap = null;
        }

        if (mStickerBitmap != null && !mStickerBitmap.isRecycled()) {
            mStickerBitmap.recycle();
            mStickerBitmap = null;
        }
        mSubtitleHandler.start(mPvShow.getDisplayRect());
        onDoodle();
    }

    @Override
    public void onMenuCrop() {
        setViewVisibility(R.id.rl_menu_crop, true);
        mPvShow.setVisibility(View.GONE);
        onCrop();
    }

    @Override
    public void onCrop() {
        setViewVisibility(R.id.menu_background, false);
        // The bitmap is handed over only when the crop view becomes visible, so repeated calls
        // keep the crop view's current state.
        if (mCropView.getVisibility() == View.GONE) {
            mCropView.setVisibility(View.VISIBLE);
            Bitmap bitmap = cropBitmap();
            mCropView.setBitmap(bitmap);
        }
    }

    /**
     * Returns to the home menu and recomposes the preview, which now includes the overlays again.
     */
    private void backHome() {
        resetUI();
        mMenuFragment.resetMenu();
        loadImage();
        mPvShow.setZoomable(true);
    }

    private void onSaveFailed() {
        // Clearing the flag lets the user try saving again.
        mSaving = false;
        SysAlertDialog.cancelLoadingDialog();
        onToast(getString(R.string.photo_save_fail));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onCreate may have finished early without initializing these
        if (mSubtitleHandler != null) {
            mSubtitleHandler.recycler();
        }
        if (mDataModel != null) {
            mDataModel.recycler();
        }
        if (mCropView != null) {
            mCropView.recycler();
        }
        // shutdown accepts no new saves, but a save already running or queued still runs to the
        // end.
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
    }
}
