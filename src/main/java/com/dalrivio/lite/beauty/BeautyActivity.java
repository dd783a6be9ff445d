/*
 * Edits a single photo with face-based beauty tools and saves the result to the gallery. The first
 * path from the launching intent becomes a one-media scene, fitted into the preview container, and
 * its frame listener feeds detected faces back to this activity. Bottom buttons set mBeautyId and
 * open one of three lazily built fragments, whose listeners read mBeautyId, mFaceInfo and
 * mBeautyInfo at call time. Face panels need one chosen face first, so they may start a
 * detect-and-pick cycle through DragMediaView. Saving renders a copy of the scene off the UI
 * thread and returns the gallery URI to the caller.
 */
package com.dalrivio.lite.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.InsertToGalleryUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.beauty.bean.BeautyInfo;
import com.dalrivio.lite.beauty.fragment.AdjustFragment;
import com.dalrivio.lite.beauty.fragment.FaceFragment;
import com.dalrivio.lite.beauty.fragment.FiveSensesFragment;
import com.dalrivio.lite.beauty.listener.ExtraPreviewFrameListener;
import com.dalrivio.lite.beauty.listener.OnBeautyListener;
import com.dalrivio.lite.beauty.widget.DragMediaView;
import com.dalrivio.lite.beauty.widget.ExportDialog;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.base.BaseFragment;
import com.dalrivio.publik.utils.BitmapUtil;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.lannovo.uisdk.beauty.analyzer.MNNKitFaceManager;
import com.lannovo.uisdk.beauty.bean.BeautyFaceInfo;

import java.util.ArrayList;

/**
 * @Description 美颜
 */
public class BeautyActivity extends BaseActivity implements OnBeautyListener {

    private Button mBtnSave;
    private String imageFile;
    private VirtualVideoView mVirtualVideoView;
    private VirtualVideo mVirtualVideo;
    private RelativeLayout mRlVideo;
    private BaseFragment mCurrentFragment;
    /**
     * Face the face panels work on; once a panel opens, it is swapped for that face's copy stored
     * in mBeautyInfo, so edits land on the copy.
     */
    private BeautyFaceInfo mFaceInfo;
    /**
     * View id of the last beauty button pressed; it picks the panel to open, plus the title and
     * value each fragment listener reports.
     */
    private int mBeautyId;
    private BeautyInfo mBeautyInfo;
    private FiveSensesFragment mFiveSensesFragment;
    private FaceFragment mFaceFragment;
    private AdjustFragment mAdjustFragment;
    private ExportDialog mExportDialog;
    private ExtraPreviewFrameListener mFrameListener;
    private DragMediaView mDragMediaView;
    /**
     * Empty detection passes allowed before giving up; checkFaceDetected retries while the count
     * is 1 to 3 and shows a toast on the 4th.
     */
    private static final int MAX_DETECT = 3;
    /**
     * Fitted display rect as 0..1 fractions of the container, kept so resetShow can undo any drag
     * or zoom.
     */
    private final RectF mMediaShow = new RectF();
    /**
     * Count of detection passes that found no face; reset to 0 each time a face panel starts a new
     * search.
     */
    private int mFaceDetect = 0;
    private Scene mScene;

    /**
     * Starts this screen for a result; onCreate only uses the first path in the list.
     */
    public static void newInstance(Activity activity, ArrayList<String> imgPath, int requestCode) {
        Intent intent = new Intent(activity, BeautyActivity.class);
        intent.putExtra("extra_media_list", imgPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_beauty);
        // With a missing or empty list, imageFile stays null and the activity finishes before any
        // view or engine setup.
        ArrayList<String> fileList = getIntent().getStringArrayListExtra("extra_media_list");
        if (fileList != null && fileList.size() > 0) {
            imageFile = fileList.get(0);
        }
        if (TextUtils.isEmpty(imageFile)) {
            finish();
            return;
        }
        initView();
        init();
    }

    /**
     * The order matters here: mRlVideo is set in initView, and mFrameListener must exist before
     * setupVideo attaches it to the media. Posting setupVideo defers it until the container is
     * laid out, so its width and height are non-zero for the ratio maths.
     */
    private void init() {
        MNNKitFaceManager.getInstance().createFaceAnalyzer(this);
        mBeautyInfo = new BeautyInfo();
        mFrameListener = new ExtraPreviewFrameListener();
        // checkFaceDetected is registered as the frame listener's face callback.
        mFrameListener.setFaceListener(this::checkFaceDetected);
        mRlVideo.post(this::setupVideo);
    }

    private void initView() {
        ((Button) $(R.id.btnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnSave = $(R.id.btnRight);
        mBtnSave.setText(R.string.save);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDialog();
            }
        });
        TextView textView = findViewById(R.id.tvTitle);
        textView.setText(R.string.camare_fu_beauty);
        mRlVideo = $(R.id.rl_video);
        mVirtualVideoView = $(R.id.beauty_video);
        mDragMediaView = $(R.id.drag_media);
        mDragMediaView.setListener(new DragMediaView.OnDragListener() {
            final RectF showRectF = new RectF();

            @Override
            public void onMove() {
            }

            // Gives the drag view the faces currently held by the frame listener, or null before
            // the listener exists.
            @Override
            public ArrayList<BeautyFaceInfo> getFaceList() {
                if (mFrameListener != null) {
                    return mFrameListener.getFaceList();
                }
                return null;
            }

            @Override
            public void onFace(BeautyFaceInfo face) {
                mFaceInfo = face;
                if (mCurrentFragment != null) {
                    if (mFiveSensesFragment != null && mCurrentFragment instanceof FiveSensesFragment) {
                        mFiveSensesFragment.recover();
                        mDragMediaView.setDrawFace(false);
                    } else if (mFaceFragment != null && mCurrentFragment instanceof FaceFragment) {
                        mFaceFragment.recover();
                        mDragMediaView.setDrawFace(false);
                    }
                } else {
                    if (mBeautyId == R.id.btn_five_senses) {
                        onClickFive();
                    } else {
                        onClickFace();
                    }
                }
            }

            @Override
            public boolean onRectChange(RectF scaleRect) {
                int width = mRlVideo.getWidth();
                int height = mRlVideo.getHeight();
                showRectF.set(scaleRect.left / width, scaleRect.top / height, scaleRect.right / width, scaleRect.bottom / height);
                MediaObject media = (MediaObject) mScene.getAllMedia().get(0);
                media.setShowRectF(showRectF);
                media.refresh();
                return true;
            }
        });
    }

    /**
     * Builds the preview: one media in a scene, fitted letterbox-style into the container. The
     * same rect goes to the media as fractions, to the drag view as pixels, and to mMediaShow for
     * later resets. If the engine rejects the media or state, the activity finishes.
     */
    private void setupVideo() {
        try {
            MediaObject media = new MediaObject(this, imageFile);
            media.setExtraDrawListener(mFrameListener);
            mScene = VirtualVideo.createScene();
            mScene.addMedia(media);
            float previewRatio = mRlVideo.getWidth() * 1.0f / mRlVideo.getHeight();
            float ratio = media.getWidth() * 1.0f / media.getHeight();
            RectF showRectF;
            // Example of a wider preview: a 1:1 preview with a 1:2 image gives left (1-0.5)/2 =
            // 0.25 and right 0.75.
            if (previewRatio > ratio) {
                //左右黑边,上下全屏
                showRectF = new RectF((previewRatio - ratio) / 2 / previewRatio, 0.0f, (ratio + previewRatio) / 2 / previewRatio, 1.0f);
            } else {
                //上下黑边,左右全屏
                float previewHeightRatio = 1 / previewRatio;
                float heightRatio = 1 / ratio;
                showRectF = new RectF(0.0f, (previewHeightRatio - heightRatio) / 2 * previewRatio, 1.0f, (previewHeightRatio + heightRatio) / 2 * previewRatio);
            }
            media.setShowRectF(showRectF);
            mDragMediaView.setData(new RectF(showRectF.left * mRlVideo.getWidth(), showRectF.top * mRlVideo.getHeight(),
                    showRectF.right * mRlVideo.getWidth(), showRectF.bottom * mRlVideo.getHeight()));
            mMediaShow.set(showRectF);
            mVirtualVideo = new VirtualVideo();
            mVirtualVideoView.setPreviewAspectRatio(previewRatio);
            mVirtualVideo.setPreviewAspectRatio(previewRatio);
            mVirtualVideo.addScene(mScene);
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidArgumentException | InvalidStateException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Acts only while the drag view is in face-pick mode. With exactly one face, it selects that
     * face and opens the pending panel. With none, it retries detection up to MAX_DETECT times.
     * With several, it just redraws so the user can pick one through onFace.
     */
    private void checkFaceDetected() {
        if (mDragMediaView.isDrawFace()) {
            ArrayList<BeautyFaceInfo> faceList = mFrameListener.getFaceList();
            if (faceList.size() == 1) {
                mFaceInfo = faceList.get(0);
                if (mBeautyId == R.id.btn_five_senses) {
                    onClickFive();
                } else {
                    onClickFace();
                }
            } else {
                if (faceList.size() <= 0) {
                    mFaceDetect++;
                    if (mFaceDetect > MAX_DETECT) {
                        onToast("未检测到人脸");
                    }else {
                        detectFace();
                    }
                }
                mDragMediaView.invalidate();
            }
        }
    }

    /**
     * Puts the media back to its fitted rect and refreshes it, so the frame listener receives a
     * new frame to detect faces in.
     */
    private void detectFace() {
        if (mFrameListener != null) {
            resetShow();
            mFrameListener.setTime(-1);
            MediaObject object = (MediaObject) mScene.getAllMedia().get(0);
            object.refresh(); //刷新拿到最新的人脸
        }
    }

    /**
     * Dispatches a beauty button by view id. The three adjust buttons share one AdjustFragment,
     * and face and eyes share one FaceFragment; mBeautyId tells them apart inside each listener.
     * Pick mode is switched off first so a fresh request starts clean.
     */
    public void onBeauty(View view) {
        mBeautyId = view.getId();
        mDragMediaView.setDrawFace(false);
        if (mBeautyId == R.id.btn_five_senses) {
            onClickFive();
        } else if (mBeautyId == R.id.blue) {
            onClickAdjust();
        } else if (mBeautyId == R.id.btn_color) {
            onClickAdjust();
        } else if (mBeautyId == R.id.btn_ruddy) {
            onClickAdjust();
        } else if (mBeautyId == R.id.btn_face) {
            onClickFace();
        } else if (mBeautyId == R.id.btn_eyes) {
            onClickFace();
        }
    }

    /**
     * Opens the five-senses panel for one face. With no face chosen, it takes the only detected
     * face; otherwise it enters pick mode with a reset retry count. The chosen face is then
     * swapped for its stored copy, created on first use, keyed by face id.
     */
    private void onClickFive() {
        if (mFaceInfo == null && mFrameListener != null) {
            ArrayList<BeautyFaceInfo> faceList = mFrameListener.getFaceList();
            if (faceList != null && faceList.size() == 1) {
                mFaceInfo = faceList.get(0);
            }
        }
        if (mFaceInfo == null) {
            mFaceDetect = 0;
            mDragMediaView.setDrawFace(true);
            detectFace();
        } else {
            BeautyFaceInfo face = mBeautyInfo.getBeautyFace(mFaceInfo.getFaceId());
            if (face == null) {
                face = mFaceInfo.copy();
                mBeautyInfo.addBeautyFace(face);
            }
            mFaceInfo = face;
            mDragMediaView.setDrawFace(false);
            // The fragment and its listener are built once and reused; the listener reads fields
            // at call time, so later face or button changes still apply.
            if (mFiveSensesFragment == null) {
                mFiveSensesFragment = FiveSensesFragment.newInstance();
                mFiveSensesFragment.setFiveListener(new FiveSensesFragment.OnFiveSensesListener() {

                    @Override
                    public BeautyFaceInfo getFace() {
                        BeautyFaceInfo face = mBeautyInfo.getBeautyFace(mFaceInfo.getFaceId());
                        if (face == null) {
                            face = mFaceInfo.copy();
                            mBeautyInfo.addBeautyFace(face);
                        }
                        mFaceInfo = face;
                        return mFaceInfo;
                    }

                    @Override
                    public int getFaceNum() {
                        if (mFrameListener != null)
                            return mFrameListener.getFaceList().size();
                        return 0;
                    }

                    @Override
                    public void onChange() {
                        modifyBeauty();
                    }

                    @Override
                    public void onSwitchFace() {
                        resetShow();
                        mDragMediaView.setDrawFace(true);
                    }
                });
            }
            changeFragment(mFiveSensesFragment);
        }
    }

    /**
     * Shows the single adjust panel. Its title, starting value and target setter all come from
     * mBeautyId, so the values for beautify, whitening and ruddy are kept apart in mBeautyInfo.
     */
    private void onClickAdjust() {
        if (mAdjustFragment == null) {
            mAdjustFragment = AdjustFragment.newInstance();
            mAdjustFragment.setAdjustListener(new AdjustFragment.OnAdjustListener() {
                @Override
                public String getTitle() {
                    if (mBeautyId == R.id.blue) {
                        return getString(R.string.fu_blue);
                    } else if (mBeautyId == R.id.btn_color) {
                        return getString(R.string.fu_color);
                    } else if (mBeautyId == R.id.btn_ruddy) {
                        return getString(R.string.fu_ruddy);
                    }
                    return null;
                }

                @Override
                public float getDefault() {
                    if (mBeautyId == R.id.blue) {
                        return mBeautyInfo.getValueBeautify();
                    } else if (mBeautyId == R.id.btn_color) {
                        return mBeautyInfo.getValueWhitening();
                    } else if (mBeautyId == R.id.btn_ruddy) {
                        return mBeautyInfo.getValueRuddy();
                    }
                    // Any other id yields title null and default 0, and onChange stores nothing.
                    return 0;
                }

                @Override
                public void onChange(float value) {
                    if (mBeautyId == R.id.blue) {
                        mBeautyInfo.setValueBeautify(value);
                    } else if (mBeautyId == R.id.btn_color) {
                        mBeautyInfo.setValueWhitening(value);
                    } else if (mBeautyId == R.id.btn_ruddy) {
                        mBeautyInfo.setValueRuddy(value);
                    }
                    modifyBeauty();
                }
            });
        }
        changeFragment(mAdjustFragment);
    }

    /**
     * Same face-selection flow as onClickFive, but it opens FaceFragment, whose tab comes from
     * getCurrent: 0 for eyes and 1 for face.
     */
    private void onClickFace() {
        if (mFaceInfo == null && mFrameListener != null) {
            ArrayList<BeautyFaceInfo> faceList = mFrameListener.getFaceList();
            if (faceList != null && faceList.size() == 1) {
                mFaceInfo = faceList.get(0);
            }
        }
        if (mFaceInfo == null) {
            mFaceDetect = 0;
            mDragMediaView.setDrawFace(true);
            detectFace();
        } else {
            BeautyFaceInfo faceInfo = mBeautyInfo.getBeautyFace(mFaceInfo.getFaceId());
            if (faceInfo == null) {
                faceInfo = mFaceInfo.copy();
                mBeautyInfo.addBeautyFace(faceInfo);
            }
            mFaceInfo = faceInfo;
            mDragMediaView.setDrawFace(false);
            if (mFaceFragment == null) {
                mFaceFragment = FaceFragment.newInstance();
                mFaceFragment.setFaceListener(new FaceFragment.OnFaceListener() {

                    @Override
                    public int getCurrent() {
                        if (mBeautyId == R.id.btn_eyes) {
                            return 0;
                        } else if (mBeautyId == R.id.btn_face) {
                            return 1;
                        }
                        return 0;
                    }

                    @Override
                    public String getTitle() {
                        if (mBeautyId == R.id.btn_face) {
                            return getString(R.string.fu_thin);
                        } else if (mBeautyId == R.id.btn_eyes) {
                            return getString(R.string.fu_eye);
                        }
                        return null;
                    }

                    @Override
                    public BeautyFaceInfo getFace() {
                        BeautyFaceInfo face = mBeautyInfo.getBeautyFace(mFaceInfo.getFaceId());
                        if (face == null) {
                            face = mFaceInfo.copy();
                            mBeautyInfo.addBeautyFace(face);
                        }
                        mFaceInfo = face;
                        return mFaceInfo;
                    }

                    @Override
                    public int getFaceNum() {
                        if (mFrameListener != null)
                            return mFrameListener.getFaceList().size();
                        return 0;
                    }

                    @Override
                    public void onChange() {
                        modifyBeauty();
                    }

                    @Override
                    public void onSwitchFace() {
                        resetShow();
                        mDragMediaView.setDrawFace(true);
                    }
                });
            }
            changeFragment(mFaceFragment);
        }
    }

    /**
     * Hides the current panel and shows the given one in the shared container with a slide-in
     * animation. The save button stays hidden while any panel is shown.
     */
    private void changeFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        if (mCurrentFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        // Removing with commitNow first ensures no stale removal is still pending when the
        // fragment is added again.
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        View fragmentView = $(R.id.fragment);
        fragmentView.setVisibility(View.VISIBLE);
        fragmentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in));
        mCurrentFragment = fragment;
        mBtnSave.setVisibility(View.GONE);
    }

    /**
     * Reverses changeFragment: it hides the panel and container, clears mCurrentFragment and
     * brings back the save button.
     */
    public void hideFragment() {
        if (mCurrentFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        mCurrentFragment = null;
        $(R.id.fragment).setVisibility(View.GONE);
        mBtnSave.setVisibility(View.VISIBLE);
    }

    private void modifyBeauty() {
    }

    /**
     * Back is consumed in stages: it first leaves face-pick mode, then lets a visible panel handle
     * it. Only a panel result of -1 falls through to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (mDragMediaView.isDrawFace()) {
            mDragMediaView.setDrawFace(false);
            return;
        }
        if ($(R.id.fragment).getVisibility() == View.VISIBLE) {
            if (mCurrentFragment != null && mCurrentFragment.onBackPressed() != -1) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Opens at most one export dialog at a time. dismiss clears the field, so the next click
     * builds a fresh dialog.
     */
    private void exportDialog() {
        if (mExportDialog != null && mExportDialog.isShowing()) {
            return;
        }
        mExportDialog = new ExportDialog.Builder(this)

                .setListener(new ExportDialog.OnExportListener() {
                    private void dismiss() {
                        if (mExportDialog != null) {
                            mExportDialog.dismiss();
                            mExportDialog = null;
                        }
                    }

                    @Override
                    public void onSize(int size) {
                        dismiss();
                        save(size);
                    }
                }).create();
        mExportDialog.show();
    }

    /**
     * The loading dialog is shown on the UI thread; rendering and file work run on the shared
     * thread pool.
     */
    private void save(int height) {
        SysAlertDialog.showLoadingDialog(this, R.string.velite_saving);
        ThreadPoolUtils.executeEx(() -> exportSnapshot(height));
    }

    /**
     * Renders a copy of the scene, so the live preview is untouched. The show rect is cleared and
     * the aspect ratio set to the image's own. The result is inserted into the gallery, and the
     * URI, or null on failure, goes back to the UI thread.
     */
    private void exportSnapshot(int height) {
        Scene scene = null;
        VirtualVideo virtualVideo = new VirtualVideo();
        scene = mScene.copy();
        virtualVideo.addScene(scene);
        MediaObject m = ((MediaObject) scene.getAllMedia().get(0));
        m.setShowRectF(null);
        float ratio = m.getWidth() * 1.0f / m.getHeight();
        virtualVideo.setPreviewAspectRatio(ratio);
        int outWidth;
        int outHeight;
        // A height of 0 or above 2160 keeps the source size. Otherwise the short side becomes
        // height: 4000x3000 with 1080 gives 1440x1080, and 3000x4000 gives 1080x1440. A square
        // image takes the else branch.
        if (height == 0 || height > 2160) {
            outWidth = m.getWidth();
            outHeight = m.getHeight();
        } else {
            if (ratio > 1) {
                outHeight = height;
                outWidth = (int) (height * ratio);
            } else {
                outWidth = height;
                outHeight = (int) (height / ratio);
            }
        }
        Uri uri = null;
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // The frame at time 0 is drawn into the bitmap; a false result leaves uri null.
        if (virtualVideo.getSnapshot(BeautyActivity.this, 0, bitmap, true)) {
            String path = PathUtils.getEditPicture();
            BitmapUtil.saveBitmap(bitmap, path);
            ExportConfiguration mExportConfig = BaseSdkEntry.getSdkService().getExportConfig();
            uri = InsertToGalleryUtils.insertImageToGallery(BeautyActivity.this, path, getString(R.string.app_name), mExportConfig.getRelative_path());
        }
        // The engine is released and the bitmap recycled on both the success and failure paths.
        virtualVideo.release();
        bitmap.recycle();
        // A local copy is needed because the lambda can only capture an effectively final
        // variable.
        Uri finalUri = uri;
        runOnUiThread(() -> onSaveFinished(finalUri));
    }

    /**
     * On success, the URI string goes back as "edit_result" with RESULT_OK and the screen closes.
     * On failure, the user stays and sees a toast.
     */
    private void onSaveFinished(Uri uri) {
        SysAlertDialog.cancelLoadingDialog();
        if (uri != null) {
            Intent intent = new Intent();
            intent.putExtra("edit_result", uri.toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            onToast(getString(R.string.save_file_failed));
        }
    }

    @Override
    public void onSure() {
        hideFragment();
        mDragMediaView.setDrawFace(false);
    }

    /**
     * Restores the fitted rect from mMediaShow in both the drag view, as pixels, and the media, as
     * fractions. This undoes the zoom from onRectChange so faces are detected and picked on the
     * full image.
     */
    private void resetShow() {
        MediaObject media = (MediaObject) mScene.getAllMedia().get(0);
        if (media != null) {
            mDragMediaView.setData(new RectF(mMediaShow.left * mRlVideo.getWidth(), mMediaShow.top * mRlVideo.getHeight(),
                    mMediaShow.right * mRlVideo.getWidth(), mMediaShow.bottom * mRlVideo.getHeight()));
            media.setShowRectF(mMediaShow);
            media.refresh();
        }
    }

    /**
     * Frees the preview view, the engine and the face analyzer created in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        MNNKitFaceManager.getInstance().release();
    }
}
