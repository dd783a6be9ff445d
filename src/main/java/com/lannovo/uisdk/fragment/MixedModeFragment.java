/*
 * Shows a horizontal strip of blend modes whose first row means "none" and whose later rows map,
 * shifted by one, onto a parallel list of BlendParameters. Each tap reports the current pick
 * straight away through the listener's onChange. The confirm button only calls onSure. Cancel and
 * back compare the pick with the blend given through setOldBlend, then either ask for confirmation
 * or report onCancel with that old blend. setOldBlend may run before or after the view exists,
 * because init repeats its row lookup once the list is built.
 */
package com.lannovo.uisdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.adapter.ImageTextAdapter;
import com.lannovo.uisdk.bean.model.CoverInfo;
import com.lannovo.uisdk.layoutmanager.WrapContentLinearLayoutManager;
import com.lannovo.uisdk.listener.OnItemClickListener;
import com.lannovo.uisdk.widget.SysAlertDialog;
import com.alvaza.models.BlendParameters;

import java.util.ArrayList;

public class MixedModeFragment extends BaseFragment {
    private RecyclerView mRvData;
    /**
     * Display rows: row 0 is "none", and row i+1 shows mBlendParameters entry i.
     */
    private ArrayList<CoverInfo> mInfos = new ArrayList<>();
    private ImageTextAdapter mAdapter;
    private OnMixedModeListener mListener;
    private ArrayList<BlendParameters> mBlendParameters = new ArrayList<>();
    /**
     * Blend in effect when the panel opened; it is handed back through onCancel.
     */
    private BlendParameters mOldBlend;
    /**
     * Current pick, where null means "none"; it starts equal to mOldBlend.
     */
    private BlendParameters mNewBlend;

    /**
     * Needs mRvData from initView, so onCreateView calls initView first.
     */
    private void init() {
        mRvData.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new ImageTextAdapter(Glide.with(this));

        mRvData.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // position 0 is the "none" entry, the rest map to mBlendParameters shifted by one
                if (position <= 0) {
                    mNewBlend = null;
                } else if (position <= mBlendParameters.size()) {
                    mNewBlend = mBlendParameters.get(position - 1);
                }

                if (mListener != null)
                    mListener.onChange(mNewBlend);
            }
        });

        // Fills mBlendParameters, which the old-blend lookup below scans, so it has to run first.
        getData();

        // A null old blend sets no checked row here.
        if (mOldBlend == null) return;
        // Matching uses equals, so an old Darken equal to entry 1 checks and scrolls to row 2.
        for (int i = 0; i < mBlendParameters.size(); i++) {
            BlendParameters blend = mBlendParameters.get(i);
            if (blend.equals(mOldBlend)) {
                mAdapter.setChecked(i + 1);
                mRvData.scrollToPosition(i + 1);
                break;
            }
        }
    }

    /**
     * Rebuilds both lists together in matching order: 11 display rows against 10 blends, since
     * only the display list has "none". Adding a mode means inserting it at the same offset in
     * both lists.
     */
    private void getData() {
        mInfos.clear();

        mInfos.add(new CoverInfo(getIcon("none.jpg"), mContext.getString(R.string.lannovo_none)));
        mInfos.add(new CoverInfo(getIcon("blend_screen.jpg"), mContext.getString(R.string.lannovo_blend_screen)));
        mInfos.add(new CoverInfo(getIcon("blend_darken.jpg"), mContext.getString(R.string.lannovo_blend_darken)));
        mInfos.add(new CoverInfo(getIcon("blend_overlay.jpg"), mContext.getString(R.string.lannovo_blend_overlay)));
        mInfos.add(new CoverInfo(getIcon("blend_multiplay.jpg"), mContext.getString(R.string.lannovo_blend_multiplay)));
        mInfos.add(new CoverInfo(getIcon("blend_lighten.jpg"), mContext.getString(R.string.lannovo_blend_lighten)));
        mInfos.add(new CoverInfo(getIcon("blend_hardlight.jpg"), mContext.getString(R.string.lannovo_blend_hardlight)));
        mInfos.add(new CoverInfo(getIcon("blend_softlight.jpg"), mContext.getString(R.string.lannovo_blend_softlight)));
        mInfos.add(new CoverInfo(getIcon("blend_linearburn.jpg"), mContext.getString(R.string.lannovo_blend_linearburn)));
        mInfos.add(new CoverInfo(getIcon("blend_colorburn.jpg"), mContext.getString(R.string.lannovo_blend_colorburn)));
        mInfos.add(new CoverInfo(getIcon("blend_colordodge.jpg"), mContext.getString(R.string.lannovo_blend_colordodge)));

        mAdapter.addCoverData(mInfos, 0);

        mBlendParameters.clear();
        mBlendParameters.add(new BlendParameters.Screen());
        mBlendParameters.add(new BlendParameters.Darken());
        mBlendParameters.add(new BlendParameters.Overlay());
        mBlendParameters.add(new BlendParameters.Multiply());
        mBlendParameters.add(new BlendParameters.Lighten());
        mBlendParameters.add(new BlendParameters.HardLight());
        mBlendParameters.add(new BlendParameters.SoftLight());
        mBlendParameters.add(new BlendParameters.LinearBurn());
        mBlendParameters.add(new BlendParameters.ColorBurn());
        mBlendParameters.add(new BlendParameters.ColorDodge());
    }

    /**
     * Builds a URI into the app's assets folder for the adapter's Glide loader.
     */
    private String getIcon(String fileName) {
        return "file:///android_asset/mixed_mode/" + fileName;
    }

    private void initView() {
        mRvData = $(R.id.rv_data);

        TextView btvtitle = $(R.id.tvBottomTitle);
        btvtitle.setText(getString(R.string.lannovo_mixed_mode));

        // Cancel goes through onBackPressed, so the unsaved-change check applies.
        $(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        $(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onSure();
            }
        });
    }

    public static MixedModeFragment newInstance() {

        Bundle args = new Bundle();

        MixedModeFragment fragment = new MixedModeFragment();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onSureClick() {

    }

    @Override
    public void onCancelClick() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView runs before init because init uses the RecyclerView that initView binds.
        mRoot = inflater.inflate(R.layout.lannovo_fragment_mixed_mode, container, false);
        initView();

        init();

        return mRoot;
    }


    /**
     * Asks before discarding a changed pick. The negative button's handler does nothing, and the
     * positive one dismisses the dialog and reports the old blend without calling
     * super.onBackPressed.
     */
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext,
                mContext.getString(R.string.lannovo_dialog_tips),
                mContext.getString(R.string.lannovo_cancel_all_changed),
                mContext.getString(R.string.lannovo_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, mContext.getString(R.string.lannovo_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mListener != null)
                            mListener.onCancel(mOldBlend);
                    }
                }, false, null).show();
    }

    @Override
    public int onBackPressed() {
        // The alert appears only when a non-null pick differs from the old blend. Picking "none"
        // over an old blend takes the plain cancel path.
        if (mNewBlend != null && !mNewBlend.equals(mOldBlend)) {
            onShowAlert();
            // Returns -1 while the alert is showing, skipping the listener call and the base
            // handling.
            return -1;
        }

        if (mListener != null)
            mListener.onCancel(mOldBlend);

        return super.onBackPressed();
    }


    public void setListener(OnMixedModeListener listener) {
        mListener = listener;
    }

    /**
     * Also resets mNewBlend, so a pending pick is dropped.
     */
    public void setOldBlend(BlendParameters blend) {
        mOldBlend = blend;
        mNewBlend = mOldBlend;

        // Before the view exists, only the fields are stored, and init applies the check later.
        if (mRvData == null) {
            return;
        }
        if (blend == null) {
            mAdapter.setChecked(0);
            mRvData.scrollToPosition(0);
            return;
        }

        for (int i = 0; i < mBlendParameters.size(); i++) {
            BlendParameters blendParameters = mBlendParameters.get(i);
            if (blendParameters.equals(mOldBlend)) {
                mAdapter.setChecked(i + 1);
                mRvData.scrollToPosition(i + 1);
                break;
            }
        }
    }

    /**
     * onChange receives each pick (null for none), onCancel receives the blend to restore, and
     * onSure carries no value.
     */
    public interface OnMixedModeListener {
        void onChange(BlendParameters blend);

        void onCancel(BlendParameters blend);

        void onSure();
    }
}
