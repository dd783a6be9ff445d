/*
 * Connects the camera recorder to the face-effect native library, and runs the recording countdown
 * and the floating controls. start() sets up the library and a worker thread that reads effect
 * bundles and creates native items. The worker never installs those items itself: it queues
 * runnables that onDrawFrame runs before each render, so after start itemHandles changes only on
 * the drawing thread. onPreviewFrame keeps the latest camera bytes, and onDrawFrame sends them,
 * the camera texture and the whole handle array to the renderer to get a processed texture.
 * attachFloating must run before any method that uses floatingFragment.
 */
package com.bravotra.vecameradewatermark.faceu;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.faceunity.wrapper.faceunity;
import com.bravotra.vecameradewatermark.activity.AbstractRecordActivity;
import com.bravotra.vecameradewatermark.activity.TempromRecorderActivity;
import com.bravotra.vecameradewatermark.api.FaceuConfig;
import com.bravotra.vecameradewatermark.api.FaceuInfo;
import com.bravotra.vecameradewatermark.fragment.CountDownFragment;
import com.bravotra.vecameradewatermark.fragment.MyFloatingFragment;
import com.alvaza.recorder.api.IRecorderPreivewCallBack;
import com.alvaza.recorder.api.IRecorderTextureCallBack;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.utils.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FaceuHandler implements IRecorderTextureCallBack, IRecorderPreivewCallBack {
    // Slots in itemHandles
    private static final int BEAUTY_HANDLE = 0;
    /**
     * Slot indexes into itemHandles. The whole array, empty slots included, goes to the native
     * renderer on every frame.
     */
    private static final int SOCIAL_HANDLE = 1;
    private static final int FXAA_HANDLE = 3;

    // Worker message codes
    private static final int MSG_LOAD_BEAUTY = 0;
    /**
     * Message codes that WorkerHandler.handleMessage switches on.
     */
    private static final int MSG_SELECT_SOCIAL = 1;
    private static final int MSG_CREATE_FXAA = 3;

    // Values passed to fuSetDefaultRotationMode
    private static final int FU_ROTATION_MODE_0 = 0;
    /**
     * Values that computeRotationMode can return.
     */
    private static final int FU_ROTATION_MODE_90 = 1;
    private static final int FU_ROTATION_MODE_180 = 2;
    private static final int FU_ROTATION_MODE_270 = 3;

    /**
     * Values of recordStatus. When the status is RECORDING_PREPARED, the record button records at
     * once and stop skips showCountDown.
     */
    private static final int RECORDING_IDLE = 0;
    private static final int RECORDING_PREPARED = 1;
    private static final int RECORDING_PAUSE = 2;

    private Context context;
    /**
     * Size of the last preview frame, passed to the renderer together with previewData.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Latest frame from onPreviewFrame. It is null until the first frame arrives and is reset by
     * start and release; onDrawFrame skips processing while it is null.
     */
    private byte[] previewData;
    private BeautyController beautyController;
    /**
     * When true, initWorkerThread asks the worker to load the beauty bundle.
     */
    private boolean beautyEnabled = true;
    /**
     * These four fields are the only inputs to computeRotationMode.
     */
    private int orientationMode = 1;
    private int sensorAngle = 90;//0 90 180 270
    private int displayAngle = 270; //90 270
    private int screenOrientation = -1;
    /**
     * The bundle-change callback writes pendingBundlePath. onDrawFrame compares it with
     * appliedBundlePath to detect that the social item must be replaced.
     */
    private String appliedBundlePath = "";
    private String pendingBundlePath = "";
    /**
     * Passed to fuSetup. The native library is loaded only when this array is non-null and
     * non-empty.
     */
    private byte[] authData;
    /**
     * Set when a beauty item is installed or a level changes. runPendingTasks pushes the four
     * levels and clears the flag once a beauty item exists.
     */
    private boolean beautyDirty;

    /**
     * maxFaces goes to fuSetMaxFaces in start; maxHumans is reapplied by every initWorkerThread.
     */
    private int maxFaces = 1;
    private int maxHumans = 1;
    /**
     * Native item handles, where 0 means empty.
     */
    private final int[] itemHandles = new int[3 + 8];
    /**
     * Work that runs on the drawing thread. It is null until the first initWorkerThread, so
     * queueTask drops tasks before then. The list is synchronized because the worker thread adds
     * to it while the drawing thread drains it.
     */
    private List<Runnable> pendingTasks;
    private Handler workerHandler;

    /**
     * While true, onDrawFrame returns its input texture unchanged.
     */
    private boolean paused;
    /**
     * Frame counter for the renderer. It is post-incremented on each processed frame and reset to
     * 0 by start, pause, a camera switch and resume.
     */
    private int frameIndex;
    private FaceuConfig config;

    public void setListener(FaceuListener faceuListener) {
    }

    public interface FaceuListener {

    }

    /**
     * Runs on the worker thread, so bundle files are read and native items are created off the
     * drawing thread. Each case hands the new handle to queueTask instead of writing itemHandles
     * directly. The replaced handle is destroyed inside that task before the new one is stored.
     */
    class WorkerHandler extends Handler {

        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_BEAUTY:
                    final int beautyItem = loadItem(context, "faceu/graphics/face_beautification.bundle");
                    // A result of 0 or less means the load failed. The slot keeps its old item and
                    // no task is queued.
                    if (beautyItem <= 0) {
                        android.util.Log.w(TAG, "create face beauty item failed: " + beautyItem);
                        break;
                    }
                    queueTask(new Runnable() {
                        @Override
                        public void run() {
                            if (itemHandles[BEAUTY_HANDLE] > 0) {
                                faceunity.fuDestroyItem(itemHandles[BEAUTY_HANDLE]);
                                itemHandles[BEAUTY_HANDLE] = 0;
                            }
                            itemHandles[BEAUTY_HANDLE] = beautyItem;
                            // Makes the next frame push the current beauty levels into the new
                            // item.
                            beautyDirty = true;
                        }
                    });
                    break;

                case MSG_SELECT_SOCIAL:
                    // msg.obj is the bundle path sent by onDrawFrame. There is no failure check
                    // here, so a failed load stores 0, and the next frame sees an empty slot and
                    // asks again.
                    final int socialItem = loadItem(context, (String) msg.obj);
                    queueTask(new Runnable() {
                        @Override
                        public void run() {
                            if (itemHandles[SOCIAL_HANDLE] > 0) {
                                faceunity.fuDestroyItem(itemHandles[SOCIAL_HANDLE]);
                                itemHandles[SOCIAL_HANDLE] = 0;
                            }
                            itemHandles[SOCIAL_HANDLE] = socialItem;
                        }
                    });
                    break;

                case MSG_CREATE_FXAA:
                    String fxaaPath = "faceu/graphics/fxaa.bundle";
                    final int fxaaHandle = createItem(fxaaPath);
                    if (fxaaHandle <= 0) {
                        Log.w(TAG, "create Animoji3D item failed: " + fxaaHandle);
                        break;
                    }
                    queueTask(new Runnable() {
                        @Override
                        public void run() {
                            if (itemHandles[FXAA_HANDLE] > 0) {
                                faceunity.fuDestroyItem(itemHandles[FXAA_HANDLE]);
                                itemHandles[FXAA_HANDLE] = 0;
                            }
                            itemHandles[FXAA_HANDLE] = fxaaHandle;
                        }
                    });
                    break;
            }

        }
    }

    private boolean ready = false;

    /**
     * context must be an AbstractRecordActivity, because it is cast here. The native library is
     * loaded only when authData is non-empty, and that same flag goes to BeautyController. Both
     * listeners only record state, and the next frame reads it.
     */
    public FaceuHandler(Context context, View view, RadioGroup radioGroup, View moreView, View facuView
            , byte[] authData, FaceuConfig config, LinearLayout necessaryLayout, LinearLayout styleLayout, LinearLayout beautyLayout
            , FaceuParams paramsBean) {
        this.context = context;
        rootView = view;
        activity = (AbstractRecordActivity) context;
        for (int i = 0; i < itemHandles.length; i++) {
            itemHandles[i] = 0;
        }
        this.config = config;
        this.authData = authData;

        boolean authed = authData != null && authData.length > 0;
        if (authed) {
            faceunity.loadLibrary();
        }

        beautyController = new BeautyController(radioGroup, moreView, facuView, authed, this.config,
                new FuChangeListener() {
                    @Override
                    public void onFUChanged(String bundlePath, int offset) {
                        // The offset is ignored. The next onDrawFrame picks up the new path.
                        pendingBundlePath = bundlePath;
                    }
                }, necessaryLayout, styleLayout, beautyLayout, paramsBean, new BeautyController.BeautyParamListener() {
            @Override
            public void onBeautyParamChanged() {
                beautyDirty = true;
            }
        });
    }

    private boolean isLibraryInitialized() {
        boolean isInitialized = faceunity.fuIsLibraryInit() == 1;
        return isInitialized;
    }

    /**
     * Guards most native calls. It is false once the controller has been released or reports
     * itself disabled.
     */
    private boolean isBeautyReady() {
        return beautyController != null && beautyController.isFaceuEnabled();
    }

    /**
     * Does nothing when the file cannot be read. Otherwise it logs whether the library returned 1.
     */
    private void loadAiModel(String modelPath, int type) {
        byte[] model = readFile(modelPath);
        if (model != null) {
            int isLoaded = faceunity.fuLoadAIModelFromPackage(model, type);
            Log.d(TAG, "loadAiModel. type: " + type + ", isLoaded: " + (isLoaded == 1 ? "yes" : "no"));
        }
    }

    /**
     * Returns 0 for an empty path or an unreadable file, and otherwise whatever
     * fuCreateItemFromPackage returns. The beauty case treats 0 or less as a failure.
     */
    private int loadItem(Context context, String bundlePath) {
        int itemHandle = 0;
        if (!TextUtils.isEmpty(bundlePath)) {
            byte[] bundle = readFile(bundlePath);
            if (bundle != null) {
                itemHandle = faceunity.fuCreateItemFromPackage(bundle);
            }
        }
        android.util.Log.d(TAG, "loadItem. bundlePath: " + bundlePath + ", itemHandle: " + itemHandle);
        return itemHandle;
    }

    /**
     * Same result as loadItem, but without the log line.
     */
    private int createItem(String bundlePath) {
        if (TextUtils.isEmpty(bundlePath)) {
            return 0;
        }
        byte[] bundle = readFile(bundlePath);
        return bundle != null ? faceunity.fuCreateItemFromPackage(bundle) : 0;
    }

    /**
     * Replaces the pending-task list, which drops any tasks queued earlier. It also quits the
     * previous worker's looper safely, so messages already due still run, and then starts a fresh
     * worker thread.
     */
    private void initWorkerThread() {
        pendingTasks = Collections.synchronizedList(new ArrayList<>(16));
        if (workerHandler != null) {
            workerHandler.getLooper().quitSafely();
        }
        HandlerThread workerThread = new HandlerThread("FUItemWorker");
        workerThread.start();
        workerHandler = new WorkerHandler(workerThread.getLooper());

        faceunity.fuSetDefaultRotationMode(computeRotationMode());
        // The stored count is queued again on the new list, so a value set before start still
        // reaches the library.
        setMaxHumans(maxHumans);

        if (beautyEnabled) {
            workerHandler.sendEmptyMessage(MSG_LOAD_BEAUTY);
        }

    }

    /**
     * Called by onDrawFrame just before rendering. If no beauty item exists yet, beautyDirty stays
     * set, so the levels reach the item once it is installed. Tasks then run in order, including
     * any that arrive during the drain.
     */
    private void runPendingTasks() {
        final int beautyHandle = itemHandles[BEAUTY_HANDLE];
        if (beautyDirty && beautyHandle > 0) {
            faceunity.fuItemSetParam(beautyHandle, "color_level", beautyController.getColorLevel());
            faceunity.fuItemSetParam(beautyHandle, "blur_level", beautyController.getBlurLevel());
            faceunity.fuItemSetParam(beautyHandle, "cheek_thinning", beautyController.getCheekThinning());
            faceunity.fuItemSetParam(beautyHandle, "eye_enlarging", beautyController.getEyeEnlarging());
            beautyDirty = false;
        }

        while (!pendingTasks.isEmpty()) {
            pendingTasks.remove(0).run();
        }
    }

    /**
     * Maps the screen and camera angles to a rotation mode. With the defaults (screenOrientation
     * -1, displayAngle 270, orientationMode 1, sensorAngle 90), the last branch takes case 270,
     * and then 90 / 90 gives 1, which is FU_ROTATION_MODE_90. With screenOrientation 1 and
     * displayAngle 90, the result is FU_ROTATION_MODE_270.
     */
    private int computeRotationMode() {
        int deviceRotation;
        int cameraOrientation = sensorAngle;
        // Screen orientation 0 always gives mode 0, and 1 depends only on displayAngle. Any other
        // value uses all three angles; a displayAngle other than 90 or 270 gives 0.
        if (screenOrientation == 0) {
            deviceRotation = FU_ROTATION_MODE_0;
        } else if (screenOrientation == 1) {
            switch (displayAngle) {
                case 90: {
                    deviceRotation = FU_ROTATION_MODE_270;
                    break;
                }
                case 270: {
                    deviceRotation = FU_ROTATION_MODE_90;
                    break;
                }
                default: {
                    deviceRotation = FU_ROTATION_MODE_0;
                    break;
                }
            }
        } else {
            switch (displayAngle) {
                case 270: {
                    if (orientationMode == 1) {
                        if (cameraOrientation == 0) {
                            deviceRotation = FU_ROTATION_MODE_0;
                        } else {
                            // Maps 90, 180 and 270 to modes 1, 2 and 3.
                            deviceRotation = cameraOrientation / 90;
                        }
                    } else {
                        switch (cameraOrientation) {
                            case 0: {
                                deviceRotation = FU_ROTATION_MODE_180;
                                break;
                            }
                            case 90: {
                                deviceRotation = FU_ROTATION_MODE_90;
                                break;
                            }
                            case 180: {
                                deviceRotation = FU_ROTATION_MODE_0;
                                break;
                            }
                            default: {
                                deviceRotation = cameraOrientation / 90;
                                break;
                            }
                        }
                    }
                    break;
                }
                case 90: {
                    if (orientationMode == 0) {
                        switch (cameraOrientation) {
                            case 90: {
                                deviceRotation = FU_ROTATION_MODE_270;
                                break;
                            }
                            case 270: {
                                deviceRotation = FU_ROTATION_MODE_90;
                                break;
                            }
                            default: {
                                deviceRotation = cameraOrientation / 90;
                                break;
                            }
                        }
                    } else {
                        switch (cameraOrientation) {
                            case 0: {
                                deviceRotation = FU_ROTATION_MODE_180;
                                break;
                            }
                            case 90: {
                                deviceRotation = FU_ROTATION_MODE_270;
                                break;
                            }
                            case 180: {
                                deviceRotation = FU_ROTATION_MODE_0;
                                break;
                            }
                            default: {
                                deviceRotation = FU_ROTATION_MODE_90;
                                break;
                            }
                        }
                    }
                    break;
                }
                default: {
                    deviceRotation = FU_ROTATION_MODE_0;
                    break;
                }
            }
        }
        return deviceRotation;
    }

    /**
     * Tries the path as an asset first, then as a file-system path, and logs each failure. The
     * buffer is sized from available() and filled by one read. Returns null when neither open
     * works or the read throws.
     */
    private byte[] readFile(String filePath) {
        byte[] buffer = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(filePath);
        } catch (IOException e) {
            android.util.Log.w(TAG, "readFile: e1", e);
            try {
                is = new FileInputStream(filePath);
            } catch (IOException e1) {
                android.util.Log.w(TAG, "readFile: e2", e1);
            }
        }
        if (null != is) {
            try {
                int lenght = is.available();
                buffer = new byte[lenght];
                is.read(buffer);
                is.close();
            } catch (IOException e) {
                android.util.Log.e(TAG, "readFile: e3", e);
                buffer = null;
            }
        }
        return buffer;
    }

    private void releaseAiModel(int type) {
        if (faceunity.fuIsAIModelLoaded(type) == 1) {
            faceunity.fuReleaseAIModel(type);
        }
    }

    /**
     * Releases only the types that fuIsAIModelLoaded reports as loaded, so a second call does
     * nothing for types already released.
     */
    private void releaseAllAiModels() {
        releaseAiModel(2);
        releaseAiModel(4);
        releaseAiModel(8);
        releaseAiModel(32768);
    }

    /**
     * Lays the fragment over the activity content. commitAllowingStateLoss lets the commit go
     * ahead even after the activity state has been saved.
     */
    private void showCountDown(CountDownFragment countDownFragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, countDownFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sets paused before teardown, then drops the controller and the frame and stops the worker. A
     * later start() sees isBeautyReady false because the controller is gone.
     */
    public void release() {
        if (isBeautyReady()) {
            paused = true;
        }
        destroyAll();
        if (beautyController != null) {
            beautyController.release();
            beautyController = null;
        }
        previewData = null;
        if (workerHandler != null) {
            workerHandler.getLooper().quitSafely();
        }
    }

    /**
     * Resets state before setup. Setting paused here means frames are not processed until
     * setPaused(false) or onCameraSwitched clears it. ready becomes true even without beauty, but
     * onDrawFrame still returns early while itemsLoaded is false.
     */
    public void start() {
        if (isBeautyReady()) {
            ready = false;
            paused = true;
            frameIndex = 0;
            previewData = null;
            itemsLoaded = false;
            faceunity.fuSetLogLevel(1);
            faceunity.fuSetup(new byte[0], authData);

            faceunity.fuSetMaxFaces(maxFaces);

            loadAiModel("faceu/model/ai_face_processor.bundle", 1024);

            isLibraryInitialized();

            // Slots are cleared before the worker starts, so tasks never destroy handles from an
            // earlier setup.
            Arrays.fill(itemHandles, 0);
            initWorkerThread();
            itemsLoaded = true;
        }
        ready = true;
    }

    /**
     * Tears down native state only when beauty is ready. After that, start() is needed to rebuild
     * it.
     */
    public void pause() {
        paused = true;
        if (isBeautyReady()) {
            frameIndex = 0;
            destroyAll();
        }
    }

    /**
     * Also resumes frame processing. When beauty is ready, the social item gets rotationAngle 90
     * for the front camera and 270 for the back.
     */
    public void onCameraSwitched(boolean front) {
        if (itemsLoaded) {
            faceunity.fuOnCameraChange();
        }
        frameIndex = 0;
        paused = false;
        if (isBeautyReady()) {
            faceunity.fuItemSetParam(itemHandles[SOCIAL_HANDLE], "isAndroid", 1.0);
            faceunity.fuItemSetParam(itemHandles[SOCIAL_HANDLE], "rotationAngle", front ? 90 : 270);
        }
    }

    public void suspend() {
        paused = true;
    }

    /**
     * Values of 0 or less are ignored. The count is kept even when the task is dropped because
     * start has not run, and initWorkerThread reapplies it.
     */
    public void setMaxHumans(final int maxHumans) {
        if (maxHumans <= 0) {
            return;
        }
        this.maxHumans = maxHumans;
        queueTask(new Runnable() {
            @Override
            public void run() {
                android.util.Log.d(TAG, "setMaxHumans() called with: maxHumans = [" + maxHumans + "]");
                faceunity.fuHumanProcessorSetMaxHumans(maxHumans);
            }
        });
    }

    private static final String TAG = "FaceuHandler";

    /**
     * Queued tasks run on the next onDrawFrame that gets past its early returns.
     */
    public void queueTask(Runnable task) {
        if (pendingTasks == null) {
            return;
        }
        pendingTasks.add(task);
    }

    private AbstractRecordActivity activity;
    private View rootView;

    /**
     * Requires attachFloating to have run first.
     */
    public void onRecordStart() {
        recordStatus = RECORDING_PAUSE;
        floatingFragment.destroyAll();
    }

    /**
     * Changes recordStatus only, not the paused flag.
     */
    public void setPaused() {
        recordStatus = RECORDING_PREPARED;
    }

    /**
     * Clears itemsLoaded first so onDrawFrame stops touching the handles. The native teardown runs
     * in order: AI models, each positive handle, the zeroed slots, all remaining items, fuDone,
     * then fuOnDeviceLost.
     */
    public void destroyAll() {
        itemsLoaded = false;
        if (isBeautyReady()) {
            releaseAllAiModels();
            for (int handle : itemHandles) {
                if (handle > 0) {
                    faceunity.fuDestroyItem(handle);
                }
            }
            Arrays.fill(itemHandles, 0);
            faceunity.fuDestroyAllItems();
            faceunity.fuDone();
            faceunity.fuOnDeviceLost();
        }
    }

    /**
     * Frames reach this object only while beauty is ready; otherwise the recorder callbacks are
     * cleared.
     */
    public void attachCallbacks() {
        if (isBeautyReady()) {
            RecorderCore.setPreviewCallBack(this);
            RecorderCore.setTextureCallBack(this);
        } else {
            clearCallbacks();
        }
    }

    public void updateFloating() {
        floatingFragment.updateFloating();
    }

    /**
     * When the controller is null, no extra is added.
     */
    public void putBeautyExtras(Intent intent) {
        FaceuInfo faceuInfo = new FaceuInfo();

        if (beautyController != null) {
            faceuInfo.setBlur_level(beautyController.getBlurLevel());
            faceuInfo.setColor_level(beautyController.getColorLevel());
            faceuInfo.setEye_enlarging(beautyController.getEyeEnlarging());
            faceuInfo.setCheek_thinning(beautyController.getCheekThinning());
            intent.putExtra("intent_key_faceu", faceuInfo);
        }
    }

    /**
     * Resuming restarts the frame counter at 0.
     */
    public void setPaused(boolean value) {
        paused = value;
        if (!paused) {
            frameIndex = 0;
        }
    }

    public void setBeautyStyle(int style) {
        beautyController.setBeautyStyle(style);
    }

    /**
     * Does nothing before attachFloating or without an activity.
     */
    public void showFloating() {
        if (activity == null || floatingFragment == null) {
            return;
        }
        floatingShown = true;

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(floatingFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Ticks once per second. Starting from the "3" shown by startCountDown, the ticks display 2,
     * then 1, and the third tick resets countDown to 3, restores the floating view, dismisses the
     * fragment and fires the record click.
     */
    private Runnable countDownTask = new Runnable() {

        @Override
        public void run() {
            if (countDownText != null) {
                if (countDown > 1) {
                    countDown--;
                    countDownText.setText(countDown + "");
                    mainHandler.postDelayed(countDownTask, 1000);
                } else {
                    countDown = 3;
                    floatingFragment.showFloating();

                    dismissCountDown(countDownFragment);
                    countDownFragment = null;
                    // Drops any copy still queued before recording starts.
                    mainHandler.removeCallbacks(countDownTask);
                    triggerRecordClick();
                }
            }
        }
    };
    public boolean floatingShown = false;
    private MyFloatingFragment floatingFragment;
    private CountDownFragment countDownFragment;
    /**
     * Bound to the looper of the constructing thread, where the countdown runs.
     */
    private final Handler mainHandler = new Handler(Looper.myLooper());
    private int countDown = 3; // 3秒倒计时
    private int recordStatus = RECORDING_IDLE;
    /**
     * True only between a completed beauty setup in start and the next destroyAll. It guards
     * onDrawFrame and fuOnCameraChange.
     */
    private boolean itemsLoaded = false;
    private TextView countDownText;

    /**
     * A countdown fragment that is already showing blocks a second start. The view lookup is
     * posted rather than done inline because the add transaction is committed asynchronously. If
     * the text view is still missing, the fragment is dismissed and the guard cleared.
     */
    public void startCountDown() {

        if (countDownFragment != null) {
            return;
        }
        countDownFragment = new CountDownFragment();
        showCountDown(countDownFragment);

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                countDownText = null;
                countDownText = countDownFragment.getCountDownText();
                if (countDownText == null) {
                    dismissCountDown(countDownFragment);
                    countDownFragment = null;
                    return;
                }
                countDownText.setText("3");
                mainHandler.postDelayed(countDownTask, 1000);
            }
        });
    }

    /**
     * Detaches the recorder callbacks and releases the AI models, but leaves the native items in
     * place.
     */
    public void stopRecording() {
        if (getRecordStatus() != RECORDING_PREPARED) {
            floatingFragment.showCountDown();
        }
        clearCallbacks();
        releaseAllAiModels();
        recordStatus = RECORDING_IDLE;
    }

    public void clearCallbacks() {
        RecorderCore.setPreviewCallBack(null);
        RecorderCore.setTextureCallBack(null);
    }

    /**
     * Keeps the array reference as given, without copying it; onDrawFrame reads it on the next
     * frame.
     */
    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        previewWidth = width;
        previewHeight = height;
        previewData = data;
    }

    private boolean muted = false;

    public boolean isMuted() {
        return muted;
    }

    /**
     * The change is recorded even when beauty is not ready, but it is forwarded to the controller
     * only when beauty is ready.
     */
    public void setMuted(final boolean mute) {
        if (muted != mute) {
            muted = mute;
            if (isBeautyReady()) {
                beautyController.setMuted(muted);
            }
        }
    }

    public boolean isFaceBeautyOn() {
        if (beautyController.isFaceBeautyOn()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless the activity is a TempromRecorderActivity.
     */
    private void triggerRecordClick() {
        if (activity instanceof TempromRecorderActivity) {
            TempromRecorderActivity recorderActivity = (TempromRecorderActivity) activity;
            recorderActivity.onRecordButtonClick();
        }
    }

    private void dismissCountDown(CountDownFragment countDownFragment) {
        countDownFragment.dismiss();
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void hideFloating() {
        if (activity == null || floatingFragment == null) {
            return;
        }
        floatingShown = false;

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(floatingFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sets the callbacks and adds the fragment over the activity content. The stop callback does
     * the same as stopRecording, except that it does not reset recordStatus.
     */
    public void attachFloating(@NonNull MyFloatingFragment fragment) {
        floatingFragment = fragment;
        floatingFragment.setFloatingCallback(new MyFloatingFragment.FloatingCallback() {

            @Override
            public void onStopClick() {
                if (getRecordStatus() != RECORDING_PREPARED) {
                    floatingFragment.showCountDown();
                }
                clearCallbacks();
                releaseAllAiModels();
            }

            @Override
            public void onRecordClick() {
                if (getRecordStatus() == RECORDING_PREPARED) {
                    triggerRecordClick();
                } else {
                    startCountDown();
                }
            }
        });
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, floatingFragment);
        ft.commitAllowingStateLoss();
        floatingShown = true;
    }

    /**
     * Returns the input texture unchanged until items are loaded, processing is not paused, and a
     * preview frame exists. Otherwise it swaps the social item if needed, applies queued work, and
     * returns the renderer's output texture.
     */
    @Override
    public int onDrawFrame(int textureId, float[] matrix, int cameraTextureId) {
        if (!itemsLoaded) {
            return textureId;
        }

        if (paused) {
            return textureId;
        }

        if (previewData == null) {
            return textureId;
        }
        // When the path has changed, the old social item is destroyed and the local copy is zeroed
        // too, so this frame passes 0. An empty pending path leaves the slot empty.
        int itemHandle = itemHandles[SOCIAL_HANDLE];

        //value  是bundle路径
        if (!appliedBundlePath.equals(pendingBundlePath)) {
            if (itemHandle != 0) {
                faceunity.fuDestroyItem(itemHandle);
                itemHandles[SOCIAL_HANDLE] = 0;
                itemHandle = 0;
            }
            appliedBundlePath = pendingBundlePath;
        }

        //加载bundle文件
        if (!TextUtils.isEmpty(pendingBundlePath) &&
                itemHandles[SOCIAL_HANDLE] == 0) {
            // Only the newest request stays queued. Requests repeat on every frame until the
            // worker's task fills the slot.
            if (ready) {
                workerHandler.removeMessages(MSG_SELECT_SOCIAL);
                workerHandler.sendMessage(Message.obtain(workerHandler, MSG_SELECT_SOCIAL, pendingBundlePath));
            }
        }

        faceunity.fuItemSetParam(itemHandle, "isAndroid", 1.0);
        runPendingTasks();
        // A cameraTextureId of 1 is treated as the front camera.
        boolean isFrontCamera = cameraTextureId == 1;
        return faceunity.fuDualInputToTexture(previewData, textureId, (isFrontCamera ? 1 : 0), previewWidth, previewHeight, frameIndex++, itemHandles);
    }
}
