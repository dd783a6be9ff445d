/*
 * A filter picker fragment that adds undo and redo handling to its base class. newInstance packs a
 * cleaned URL and a bottom-menu flag into the arguments. onUndo and onReduction first run the
 * action on the shared EditUndoHandler singleton and then read the resulting info. When the info
 * is a filter change, resetUndoUI rebuilds the category, the selected item, the scroll position
 * and the strength bar from the handler's first filter entry.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalrivio.publik.R;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.publik.undo.model.UndoInfo;
import com.dalrivio.publik.utils.IMediaParam;
import com.dalrivio.publik.utils.RecyclerUtil;

import java.util.Locale;

/**
 * @detail 滤镜fragment
 */
public class FilterFragmentLookup extends AbstractFilterFragmentLookup implements IUndoReductionListener {

    public static FilterFragmentLookup newInstance(String url, boolean isHideBottomMenu) {
        FilterFragmentLookup brushFragment = new FilterFragmentLookup();
        Bundle extras = new Bundle();
        // A null or empty URL is stored as "", so the trim call below never runs on null.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        extras.putString("param_url", url.trim());
        extras.putBoolean("param_gone_bottom_menu", isHideBottomMenu);
        brushFragment.setArguments(extras);
        return brushFragment;
    }


    /**
     * Nothing changes when the handler's filter list is empty.
     */
    private void resetUndoUI() {
        IMediaParam param = EditUndoHandler.getInstance(getContext()).getFilterList().isEmpty() ?
                null : (IMediaParam) EditUndoHandler.getInstance(getContext()).getFilterList().get(0);
        if (param != null) {
            mGroupId = param.getFilterSortId();
            mCheckPosition = param.getFilterIndex();
            recoedId = param.getFilterIndex();
            // The strength row's visibility is only changed outside recorder mode; a negative
            // filter index hides it but keeps its space because it is made INVISIBLE.
            if (!mIsRecorder) {
                if (param.getFilterIndex() >= 0) {
                    $(R.id.ll_sbar).setVisibility(View.VISIBLE);
                } else {
                    $(R.id.ll_sbar).setVisibility(View.INVISIBLE);
                }
            }
            setChangeView();
            // From index 5 on, the list scrolls to the index plus 3 (6 scrolls to 9) so the
            // checked item stays in view; lower indices scroll back to the start.
            if (mCheckPosition >= 5) {
                int m = mCheckPosition + 3;
                RecyclerUtil.smoothRv(m, linearLayoutManager, getContext(), false);
            } else {
                RecyclerUtil.smoothRv(0, linearLayoutManager, getContext(), false);
            }
            mSortAdapter.setCurrent(mGroupId);
            lastItemId = mCheckPosition;
            mAdapter.onItemChecked(mCheckPosition);
            // The stored default value is a fraction scaled to percent, e.g. 0.75 sets progress 75
            // and the label "75".
            mStrengthBar.setProgress((int) (param.getLookupConfig().getDefaultValue() * 100));
            seekbatText.setText(String.format(Locale.getDefault(), "%d", (int) (param.getLookupConfig().getDefaultValue() * 100)));
            mStrengthBar.setEnabled(param.getFilterIndex() >= 0);
            itemSlide(param.getFilterSortId());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vepub_fragment_lookup_base_layout;
    }

    @Override
    public void onReduction() {
        // The handler action must run before reading the info so the UI mirrors the state after
        // the reduction.
        EditUndoHandler.getInstance(getContext()).onClickReduction();
        UndoInfo uit = EditUndoHandler.getInstance(getContext()).getReductionInfo();
        // 7: filter undo mode
        if (uit != null && uit.getMode() == 7) {
            resetUndoUI();
        }
    }

    @Override
    public void onUndo() {
        EditUndoHandler.getInstance(getContext()).onClickUndo();
        UndoInfo uit = EditUndoHandler.getInstance(getContext()).getUndoInfo();
        // 7: filter undo mode
        if (uit != null && uit.getMode() == 7) {
            resetUndoUI();
        }
    }

}
