/*
 * Shows template entries in a RecyclerView. Each row has a Glide-loaded cover, a name, a
 * description, an aspect-ratio preview frame and an optional creation time. addStyles replaces the
 * backing list, and setEdit shows or hides the delete button on every row. Row clicks go through
 * one BaseItemClickListener per view, kept as the view's tag and given the current position at
 * each bind, and are reported to OnItemClickListener.onItemClick. Delete taps report onDelete with
 * the position captured at bind time.
 */
package com.lannovo.uisdk.ui.template.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.adapter.BaseRVAdapter;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.widget.ExtListItemStyle;
import com.lannovo.utils.glide.GlideUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TemplateAdapter extends BaseRVAdapter<TemplateAdapter.TemplateHolder> {
	/**
	 * Backing rows, replaced as a whole by addStyles and never edited in place.
	 */
	private final ArrayList<TemplateShowInfo> mAEInfoList = new ArrayList<>();
	private OnItemClickListener mListener;
	private boolean mIsEdit;
	/**
	 * Cover corner radius in pixels, converted once from 3dp for the context's screen density.
	 */
	private final int ROUNDED_CORNER;
	private RequestManager mRequestManager;

	public TemplateAdapter(Context context,RequestManager requestManager) {
		mRequestManager = requestManager;
		ROUNDED_CORNER = CoreUtils.dip2px(context, 3.0f);
	}

	/**
	 * A null or empty argument leaves the adapter empty, and every bound row is refreshed either
	 * way.
	 */
	public void addStyles(ArrayList<TemplateShowInfo> datas) {
		mAEInfoList.clear();
		if (datas != null && datas.size() > 0) {
			mAEInfoList.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns null for positions outside the list, so click handlers can pass a stale position
	 * without an index exception.
	 */
	public TemplateShowInfo getItem(int position) {
		if (position >= 0 && position < mAEInfoList.size()) {
			return mAEInfoList.get(position);
		}
		return null;
	}

	/**
	 * Formats epoch milliseconds in the default locale's date symbols; HH is an hour of the
	 * 24-hour clock.
	 */
	public static String stringForTime2(long timeMs) {
		// A new formatter is built on each call, so callers share no formatter state; the output
		// is a two-digit year, month and day, then hours and minutes.
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd HH:mm", Locale.getDefault());
		return formatter.format(timeMs);
	}

	@Override
	public int getItemCount() {
		return mAEInfoList.size();
	}

	public void setEdit(boolean edit) {
		// Rebinds all rows only when the mode really changes, because the delete button's
		// visibility is set only during binding.
		if (mIsEdit != edit) {
			mIsEdit = edit;
			notifyDataSetChanged();
		}
	}

	public void setListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onBindViewHolder(@NonNull TemplateHolder holder, final int position) {
		// The tag is the listener that onCreateViewHolder attached, so updating its position here
		// keeps clicks on a recycled view pointing at the row now shown.
		BaseRVAdapter.BaseItemClickListener temp = (BaseRVAdapter.BaseItemClickListener) holder.itemView.getTag();
		temp.setPosition(position);
		if (mIsEdit) {
			holder.mIvDelete.setVisibility(View.VISIBLE);
			// The lambda captures this bind's position, so a delete tap reports the row that was
			// bound last.
			holder.mIvDelete.setOnClickListener(v -> handleDeleteClick(position,v));

		} else {
			holder.mIvDelete.setVisibility(View.GONE);
		}

		final TemplateShowInfo info = mAEInfoList.get(position);
		holder.mName.setText(info.getName());
		holder.mDesc.setText(info.getDescription());
		holder.mPreview.setAspectRatio(info.getAsp());
		GlideUtils.setCover(mRequestManager,holder.mIcon,info.getCover(),ROUNDED_CORNER);
		// A creation time of 0 counts as absent, and the text is cleared so a recycled view
		// doesn't keep the previous row's time.
		if(info.getCreateTime()==0){
			holder.mCreateTime.setText(null);
		}else {
			holder.mCreateTime.setText(stringForTime2(info.getCreateTime()));
		}
	}

	@SensorsDataInstrumented
	private void handleDeleteClick(int position, View v) {
		if (mListener != null) {
			mListener.onDelete(position);
		}
		// Tracking runs after the listener, whether or not a listener is set.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@NonNull
	@Override
	public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view =
				LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_item_template, parent, false);
		// Reads the position last stored by onBindViewHolder, marks it checked, then passes the
		// item from getItem, which may be null if the list changed since binding.
		BaseItemClickListener temp = new BaseItemClickListener() {

			@Override
			protected void onSingleClick(View v) {
                final int pos = position;
                setChecked(pos);
                if (mListener != null) {
                    mListener.onItemClick(pos, getItem(pos));
                }
            }
        };
		view.setOnClickListener(temp);
		view.setTag(temp);
		return new TemplateHolder(view);
	}

	static class TemplateHolder extends RecyclerView.ViewHolder {
		ImageView mIcon;
		ExtTextView mName;
		ExtTextView mDesc;
		ExtTextView mCreateTime;
		PreviewFrameLayout mPreview;
		ExtListItemStyle mBorder;
		ImageView mIvDelete;

		TemplateHolder(View view) {
			super(view);
			mIcon = view.findViewById(R.id.icon);
			mName = view.findViewById(R.id.tv_name);
			mDesc = view.findViewById(R.id.tv_desc);
			mCreateTime=view.findViewById(R.id.btn_create_time);
			mPreview = view.findViewById(R.id.preview_frame);
			mIvDelete = view.findViewById(R.id.iv_delete);
			mBorder = view.findViewById(R.id.item_border);
			// Every row's border is given a black background when the holder is created.
			mBorder.setBGColor(Color.BLACK);
		}
	}


	/**
	 * onItemClick comes from a row tap, and onDelete from the delete button in edit mode.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position, TemplateShowInfo info);
		void onDelete(int position);
	}
}
