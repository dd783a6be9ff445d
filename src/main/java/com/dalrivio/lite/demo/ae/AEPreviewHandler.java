/*
 * Drives the bottom menu of a template preview screen: edit and replace buttons, three tabs that
 * switch between a material, music and text panel, a list of editable text items, and two seek
 * bars for a music factor and an original-audio factor. Every user action is passed to the host
 * through Callback. The host sends state back through setChecked for the selected media,
 * updateList for the text items and updateItem for one edited text. The constructor looks up every
 * view under R.id.menuLayout, so the activity's layout must already be set. bShowTextLayout
 * decides whether the text tab is shown and whether initView touches the text panel, and
 * updateList recomputes it.
 */
package com.dalrivio.lite.demo.ae;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AETextMediaAdapter;
import com.dalrivio.lite.ae.model.AETextLayerInfo;
import com.dalrivio.lite.model.AEMediaInfo;
import com.dalrivio.lite.model.AEText;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.utils.Utils;

import java.util.List;

/**
 * des AE样式功能操作部分
 */
public class AEPreviewHandler {
    private static final String TAG = AEPreviewHandler.class.getSimpleName();
    private Activity mActivity;
    private View mView;
    private RecyclerView mRVText;
    private AETextMediaAdapter mAdapter;
    /**
     * Last music factor chosen by the user on the seek bar; it starts at 50 and changes only on
     * user drags.
     */
    private int mMusicFactor = 50;
    private View materialLayout;
    private View musicLayout;
    private View textLayout, originalLayout;
    private TextView tvMusicFactor;
    private TextView tvOriginalFactor;
    private SeekBar mSbarMusic;
    private SeekBar mSbarOriginal;
    /**
     * When false, initView leaves textLayout's visibility untouched and the text tab button is
     * hidden.
     */
    private boolean bShowTextLayout;
    private Callback mCallback;

    public int getMusicFactor() {
        return mMusicFactor;
    }

    /**
     * Implemented by the host screen; both factor methods receive the raw seek-bar progress value.
     */
    public interface Callback {
        void changeMusicFactor(int factor);

        void changeOriginalFactor(int factor);

        void onEdit();

        void onEditText(int position, AEMediaInfo info);

        void onReplace();
    }

    public AEPreviewHandler(@NonNull Activity activity, @NonNull Callback callback, boolean showTextLayout) {
        this.mActivity = activity;
        this.mCallback = callback;
        this.bShowTextLayout = showTextLayout;
        mView = activity.findViewById(R.id.menuLayout);

        Utils.$(mView, R.id.ae_item_edit).setOnClickListener(v -> {
            mCallback.onEdit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        Utils.$(mView, R.id.ae_item_replace).setOnClickListener(v -> {
            mCallback.onReplace();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        materialLayout = Utils.$(mView, R.id.materialLayout);
        musicLayout = Utils.$(mView, R.id.musicLayout);
        textLayout = Utils.$(mView, R.id.textLayout);
        originalLayout = Utils.$(mView, R.id.originalLayout);
        // Each tab passes its panel's layout id, which initView compares with each panel's getId()
        // to pick the one to show.
        Utils.$(mView, R.id.rbMedia).setOnClickListener(v -> {
            initView(R.id.materialLayout);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        Utils.$(mView, R.id.rbMusic).setOnClickListener(v -> {
            initView(R.id.musicLayout);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        Utils.$(mView, R.id.rbText).setOnClickListener(v -> {
            initView(R.id.textLayout);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        Utils.$(mView, R.id.rbText).setVisibility(showTextLayout ? View.VISIBLE : View.GONE);
        fixShowText(showTextLayout);

        mRVText = Utils.$(mView, R.id.rvText);
        mRVText.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRVText.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new AETextMediaAdapter(mActivity);
        // A tapped text item goes to the host with its adapter position; the host is expected to
        // return the edited text through updateItem with that same position.
        mAdapter.setOnItemClickListener(new OnItemClickListener<AEMediaInfo>() {
            @Override
            public void onItemClick(int position, AEMediaInfo item) {
                if (mCallback != null) {
                    mCallback.onEditText(position, item);
                }
            }
        });
        mRVText.setAdapter(mAdapter);
        mSbarMusic = Utils.$(mView, R.id.sbMusicFactor);
        // Field, seek bar and label are all set to 50 here so the displayed value matches
        // getMusicFactor before any drag.
        mMusicFactor = 50;
        mSbarMusic.setProgress(50);
        tvMusicFactor = Utils.$(mView, R.id.tvMusicFactor);
        tvMusicFactor.setText(Integer.toString(mMusicFactor));

        mSbarMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the factor, so the programmatic setProgress above does
                // not reach the callback.
                if (fromUser) {
                    mMusicFactor = progress;
                    tvMusicFactor.setText(Integer.toString(progress));
                    if (mCallback != null) {
                        mCallback.changeMusicFactor(mMusicFactor);
                    }
                }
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
        mSbarOriginal = Utils.$(mView, R.id.sbOriginalFactor);
        // The original-audio bar starts at 100, but its label is not filled until the user drags
        // or setChecked runs.
        mSbarOriginal.setProgress(100);
        tvOriginalFactor = Utils.$(mView, R.id.tvOriginalFactor);
        mSbarOriginal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setChecked also calls setProgress on this bar, and the fromUser check keeps that
                // from echoing the stored mix factor back to the host.
                if (fromUser) {
                    tvOriginalFactor.setText(Integer.toString(progress));
                    if (mCallback != null) {
                        mCallback.changeOriginalFactor(progress);
                    }
                }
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
    }

    private void fixShowText(boolean b) {
        Utils.$(mView, R.id.rbText).setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the panel whose id matches and hides the others; for R.id.musicLayout, material
     * becomes GONE, music VISIBLE and text GONE when the text tab is enabled.
     */
    private void initView(int viewID) {
        materialLayout.setVisibility(viewID == materialLayout.getId() ? View.VISIBLE : View.GONE);
        musicLayout.setVisibility(viewID == musicLayout.getId() ? View.VISIBLE : View.GONE);
        if (bShowTextLayout)
            textLayout.setVisibility(viewID == textLayout.getId() ? View.VISIBLE : View.GONE);
    }

    /**
     * The original-audio panel is shown only for video media, and its label and bar are filled
     * from that media's mix factor. A null info, a null media object or any non-video type hides
     * the panel.
     */
    public void setChecked(AEMediaInfo aeMediaInfo) {
        // The current visibility is read first, so setVisibility is called only when it actually
        // changes.
        int o = originalLayout.getVisibility();
        if (aeMediaInfo != null && aeMediaInfo.getMediaObject() != null
                && aeMediaInfo.getMediaObject().getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            if (o != View.VISIBLE) {
                originalLayout.setVisibility(View.VISIBLE);
            }
            int mixFactor = aeMediaInfo.getMediaObject().getMixFactor();
            tvOriginalFactor.setText(Integer.toString(mixFactor));
            mSbarOriginal.setProgress(mixFactor);
        } else {
            if (o != View.GONE) {
                originalLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when the item has text-layer info and a new MediaObject could be built
     * from the regenerated path. It returns false when there is no layer info or the constructor
     * throws InvalidArgumentException; in that case the text and font have already been set on the
     * item, but the adapter is not refreshed.
     */
    public boolean updateItem(int position, AEText aeText) {

        AEMediaInfo item = mAdapter.getItem(position);
        AETextLayerInfo layerInfo = item.getAETextLayerInfo();
        if (layerInfo != null) {
            item.setText(aeText.getText());
            item.setTtf(aeText.getTtf(), aeText.getTtfIndex());
            // Uses item.getTtf(), so the font must be set on the line before for the new path to
            // reflect it.
            String newDir = AETextActivity.fixAEText(layerInfo, aeText.getText(), item.getTtf());
            try {
                item.setMediaObject(new MediaObject(newDir));
                mAdapter.update(position, item);
                return true;
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * An empty list hides the text tab and stops initView from toggling the text panel; a list
     * with at least one item turns both on.
     */
    public void updateList(List<AEMediaInfo> list) {
        bShowTextLayout = list.size() > 0;
        fixShowText(bShowTextLayout);
        mAdapter.update(list);
    }
}
