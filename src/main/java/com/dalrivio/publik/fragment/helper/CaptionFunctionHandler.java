/*
 * Runs a subtitle style panel. It wires a tab RadioGroup, a color picker, a seek bar, bold and
 * italic toggles and five preset buttons found under a parent view, and sends each user edit to an
 * OnSubtitleStyleListener. The checked tab, kept in mStatue, decides which style property a color
 * pick, a "no color" tap or a seek bar drag changes. Stroke and shadow widths are held as a 0..1
 * fraction and multiplied by their maximum when reported, and the width setters divide incoming
 * absolute widths back down. The public setters only store state and tint buttons. The picker and
 * seek bar show stored values only when switchUI moves to another tab.
 */
package com.dalrivio.publik.fragment.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ColorDragView;
import com.dalrivio.publik.ui.ColorPicker;
import com.dalrivio.publik.ui.ExtSeekBar2;

import java.util.ArrayList;

public class CaptionFunctionHandler {

	/**
	 * Multiplier for the shadow fraction: a seek bar at 100% reports width 10, and at 40% it
	 * reports 4.
	 */
	private int MAX_SHADOW_WIDTH = 10;
	/**
	 * Multiplier for the stroke fraction: a seek bar at 100% reports width 5, and at 40% it
	 * reports 2.
	 */
	private int MAX_STROKE_WIDTH = 5;
	/**
	 * Internal tab codes stored in mStatue. switchUI maps the RadioButton ids onto them.
	 */
	private final int TEXT = 0;
	private final int STROKE = 1;
	private final int SHADOW = 2;
	private final int LABEL = 3;
	private final int ALPHA = 4;

	private OnSubtitleStyleListener mListener;
	/**
	 * Id of the tab switchUI last handled. It starts at 0, so the first real tab change is never
	 * skipped by switchUI's equality check.
	 */
	private int mCurrentId;
	/**
	 * Indicator drawn under the checked tab's label.
	 */
	private Drawable mDrawable;
	/**
	 * Starts as TEXT to match the text tab that the constructor checks.
	 */
	private int mStatue = TEXT;
	private Context mContext;
	private int mTextColor;
	private int mStrokeColor;
	/**
	 * Stroke width as a fraction of MAX_STROKE_WIDTH, from 0 to 1.
	 */
	private float mStrokeValue;
	private int mShadowColor;
	/**
	 * Shadow width as a fraction of MAX_SHADOW_WIDTH, from 0 to 1.
	 */
	private float mShadowValue;
	private int mLabelColor;
	/**
	 * Opacity from 0 to 1. The alpha seek bar shows its complement, so the default 0 appears as
	 * 100%.
	 */
	private float mAlphaValue;
	private boolean mIsBold = false;
	private boolean mIsItalic = false;


	private View parent;
	private ColorDragView mColorView;
	private TextView mTvSeekBarValue;
	private ExtSeekBar2 mSeekBar;
	private TextView mBtnBold;
	private TextView mBtnItalic;

	private RadioGroup mRgMenu;
	private RadioButton mRbText;
	private RadioButton mRbStroke;
	private RadioButton mRbShadow;
	private RadioButton mRbLabel;
	private RadioButton mRbAlpha;

	private ImageView mBtnColorNone;
	private LinearLayout mLlPreset;
	private LinearLayout mLlColor;
	private LinearLayout mLlSeekbar;

	private ArrayList<PresetStyle> mPresetStyles;

	public CaptionFunctionHandler(final Context context, View view) {
		this.mContext = context;
		this.parent = view;

		// Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
		// variant, uses the drawable's existing bounds.
		mDrawable = context.getResources().getDrawable(R.drawable.vepub_prompt_point_white);
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
				mDrawable.getMinimumHeight());
		mRgMenu = parent.findViewById(R.id.rg_menu);
		mRbText = parent.findViewById(R.id.rb_text);
		mRbStroke = parent.findViewById(R.id.rb_stroke);
		mRbShadow = parent.findViewById(R.id.rb_shadow);
		mRbLabel = parent.findViewById(R.id.rb_label);
		mRbAlpha = parent.findViewById(R.id.rb_alpha);
		// Checked before the change listener is attached below, so this first selection does not
		// pass through switchUI.
		mRbText.setChecked(true);
		mRbText.setCompoundDrawables(null, null, null, mDrawable);
		mCurrentId = 0;
		// Each tab change goes through switchUI first, then to analytics tracking.
		mRgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchUI(checkedId);
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			}
		});
		mLlPreset = parent.findViewById(R.id.ll_preset);
		mLlColor = parent.findViewById(R.id.ll_color);
		mBtnColorNone = parent.findViewById(R.id.btn_color_none);
		// Clears the color of the current tab's property to transparent and reports it. Stroke and
		// shadow are reported with their current scaled width, and on the alpha tab the tap
		// changes nothing.
		mBtnColorNone.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				if (mStatue == TEXT) {
					mTextColor = Color.TRANSPARENT;
					if (mListener != null) {
						mListener.onColor(mTextColor);
					}
				} else if (mStatue == STROKE) {
					mStrokeColor = Color.TRANSPARENT;
					if (mListener != null) {
						mListener.onStroke(mStrokeColor, mStrokeValue * MAX_STROKE_WIDTH);
					}
				} else if (mStatue == SHADOW) {
					mShadowColor = Color.TRANSPARENT;
					if (mListener != null) {
						mListener.onShadow(mShadowColor, mShadowValue * MAX_SHADOW_WIDTH);
					}
				} else if (mStatue == LABEL) {
					mLabelColor = Color.TRANSPARENT;
					if (mListener != null) {
						mListener.onLabel(mLabelColor);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		// Buttons 1 to 5 map to mPresetStyles entries 0 to 4 through preset.
		view.findViewById(R.id.btn_preset_1).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				preset(1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		view.findViewById(R.id.btn_preset_2).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				preset(2);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		view.findViewById(R.id.btn_preset_3).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				preset(3);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		view.findViewById(R.id.btn_preset_4).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				preset(4);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		view.findViewById(R.id.btn_preset_5).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				preset(5);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mBtnBold = parent.findViewById(R.id.btn_bold);
		mBtnItalic = parent.findViewById(R.id.btn_italic);
		mBtnBold.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The state flips first, so the tint and the callback both use the new value.
				mIsBold = !mIsBold;
				mBtnBold.setTextColor(ContextCompat.getColor(context, mIsBold ? R.color.theme_color : R.color.white));
				if (mListener != null) {
					mListener.onBold(mIsBold);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mBtnItalic.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				mIsItalic = !mIsItalic;
				mBtnItalic.setTextColor(ContextCompat.getColor(context, mIsItalic ? R.color.theme_color : R.color.white));
				if (mListener != null) {
					mListener.onItalic(mIsItalic);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mLlSeekbar = parent.findViewById(R.id.ll_seekbar);
		mTvSeekBarValue = parent.findViewById(R.id.tv_bar_value);
		mSeekBar = parent.findViewById(R.id.seekbar);
		// setIsShowPrompt is an ExtSeekBar2 call; tv_bar_value below shows the percentage.
		mSeekBar.setIsShowPrompt(false);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// The label updates on every progress change, including setProgress calls from
				// switchUI. Only user drags change state, so switching tabs never echoes a value
				// back to the listener.
				mTvSeekBarValue.setText(progress + "%");
				if (fromUser) {
					// Example: progress 40 gives 0.4, which reports a stroke width of 0.4 × 5 = 2,
					// a shadow width of 0.4 × 10 = 4, or an opacity of 1 − 0.4 = 0.6.
					float value = progress / 100.f;
					if (mStatue == STROKE) {
						mStrokeValue = value;
						// A zero stroke fraction is stored as 0.0001, so the reported width is
						// 0.0005 rather than 0. switchUI still shows it as 0% because (int)(0.01)
						// is 0.
						mStrokeValue = mStrokeValue == 0 ? 0.0001f : mStrokeValue;
						if (mListener != null) {
							mListener.onStroke(mStrokeColor, mStrokeValue * MAX_STROKE_WIDTH);
						}
					} else if (mStatue == SHADOW) {
						mShadowValue = value;
						if (mListener != null) {
							mListener.onShadow(mShadowColor, mShadowValue * MAX_SHADOW_WIDTH);
						}
					} else if (mStatue == ALPHA) {
						// Inverted because the bar measures transparency: 100% progress gives
						// opacity 0.
						mAlphaValue = 1 - value;
						if (mListener != null) {
							mListener.onAlpha(mAlphaValue);
						}
					}
				}
			}
		});

		mColorView = parent.findViewById(R.id.color);
		// The color from the first argument, oldColor, is stored into whichever property the
		// current tab selects. On the alpha tab a pick changes nothing.
		mColorView.setColorChangedListener(new ColorPicker.IColorListener() {

			@Override
			public void getColor(int oldColor, int newColor) {
				if (mStatue == TEXT) {
					mTextColor = oldColor;
					if (mListener != null) {
						mListener.onColor(mTextColor);
					}
				} else if (mStatue == STROKE) {
					mStrokeColor = oldColor;
					if (mListener != null) {
						mListener.onStroke(mStrokeColor, mStrokeValue * MAX_STROKE_WIDTH);
					}
				} else if (mStatue == SHADOW) {
					mShadowColor = oldColor;
					if (mListener != null) {
						mListener.onShadow(mShadowColor, mShadowValue * MAX_SHADOW_WIDTH);
					}
				} else if (mStatue == LABEL) {
					mLabelColor = oldColor;
					if (mListener != null) {
						mListener.onLabel(mLabelColor);
					}
				}
			}
		});

		// Preset widths are absolute values, not fractions: a stroke of 2 becomes the fraction 0.4
		// through setStrokeValue. Each preset is fully opaque, with neither bold nor italic. The
		// sixth argument is the label color.
		mPresetStyles = new ArrayList<>();
		mPresetStyles.add(new PresetStyle(Color.WHITE, Color.TRANSPARENT, 0, Color.TRANSPARENT, 0, 0, 1.0f, false, false));
		mPresetStyles.add(new PresetStyle(Color.BLACK, Color.WHITE, 2, Color.TRANSPARENT, 0, 0, 1.0f, false, false));
		mPresetStyles.add(new PresetStyle(Color.WHITE, 0xFFFF0016, 2, Color.TRANSPARENT, 0, 0, 1.0f, false, false));
		mPresetStyles.add(new PresetStyle(Color.BLACK, Color.TRANSPARENT, 0, Color.TRANSPARENT, 0, 0xFFFEE969, 1.0f, false, false));
		mPresetStyles.add(new PresetStyle(0xFF17B49F, Color.TRANSPARENT, 0, Color.TRANSPARENT, 0, Color.WHITE, 1.0f, false, false));
	}

	private void preset(int pos) {
		// Positions outside 1..size are ignored. With no listener set, nothing changes, not even
		// local state.
		if (pos <= 0 || pos > mPresetStyles.size()) return;
		if (mListener == null) return;
		PresetStyle style = mPresetStyles.get(pos - 1);
		// The listener gets the whole style in one call. The setters that follow only sync local
		// state, so no per-property callbacks fire. Later edits and tab switches start from the
		// preset. Only the bold and italic tints update right away.
		mListener.onPreset(style);
		setTextColor(style.getTextColor());
		setStrokeColor(style.getStrokeColor());
		setStrokeValue(style.getStrokeValue());
		setShadowColor(style.getShadowColor());
		setShadowValue(style.getShadowValue());
		setLabelColor(style.getLabel());
		// Reads the field directly; the value is the same one getAlpha returns.
		setAlphaValue(style.mAlpha);
		setBold(style.isBold());
		setItalic(style.isItalic());
	}

	/**
	 * Returns a RadioButton id, or 0 until the first tab change.
	 */
	public int getCurrentId() {
		return mCurrentId;
	}

	public int getShadowColor() {
		return mShadowColor;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public boolean isBold() {
		return mIsBold;
	}

	public boolean isItalic() {
		return mIsItalic;
	}

	/**
	 * Takes opacity from 0 to 1 unscaled. The alpha tab shows Math.round((1 − value) × 100).
	 */
	public void setAlphaValue(float alphaValue) {
		this.mAlphaValue = alphaValue;
	}

	/**
	 * Sets the state and tint without calling onBold.
	 */
	public void setBold(boolean bold) {
		mIsBold = bold;
		mBtnBold.setTextColor(ContextCompat.getColor(mContext, mIsBold ? R.color.theme_color : R.color.white));
	}

	public void setItalic(boolean italic) {
		mIsItalic = italic;
		mBtnItalic.setTextColor(ContextCompat.getColor(mContext, mIsItalic ? R.color.theme_color : R.color.white));
	}

	public void setLabelColor(int labelColor) {
		this.mLabelColor = labelColor;
	}

	public void setListener(OnSubtitleStyleListener listener) {
		this.mListener = listener;
	}

	public void setShadowColor(int shadowColor) {
		this.mShadowColor = shadowColor;
	}

	/**
	 * Takes an absolute width: 4 becomes 0.4, and the shadow tab then shows 40%.
	 */
	public void setShadowValue(float shadowValue) {
		this.mShadowValue = shadowValue / MAX_SHADOW_WIDTH;
	}

	public void setStrokeColor(int strokeColor) {
		this.mStrokeColor = strokeColor;
	}

	/**
	 * Takes an absolute width: 2 becomes 0.4, and the stroke tab then shows 40%.
	 */
	public void setStrokeValue(float strokeValue) {
		this.mStrokeValue = strokeValue / MAX_STROKE_WIDTH;
	}

	public void setTextColor(int textColor) {
		this.mTextColor = textColor;
	}

	/**
	 * A repeated call with the current id does nothing. Otherwise every tab is unchecked and its
	 * indicator removed, and all three panels are hidden. Then the chosen tab is re-enabled. Text
	 * shows the color and preset panels, stroke and shadow show color and seek bar, label shows
	 * color only, and alpha shows the seek bar only. An unknown id leaves every panel hidden and
	 * mStatue unchanged.
	 */
	public void switchUI(int checkId) {
		if (mCurrentId == checkId) {
			return;
		}
		mCurrentId = checkId;
		mRbText.setChecked(false);
		mRbStroke.setChecked(false);
		mRbShadow.setChecked(false);
		mRbLabel.setChecked(false);
		mRbAlpha.setChecked(false);
		mRbText.setCompoundDrawables(null, null, null, null);
		mRbStroke.setCompoundDrawables(null, null, null, null);
		mRbShadow.setCompoundDrawables(null, null, null, null);
		mRbLabel.setCompoundDrawables(null, null, null, null);
		mRbAlpha.setCompoundDrawables(null, null, null, null);
		mLlColor.setVisibility(View.GONE);
		mLlPreset.setVisibility(View.GONE);
		mLlSeekbar.setVisibility(View.GONE);
		if (checkId == R.id.rb_text) {
			mStatue = TEXT;
			mLlColor.setVisibility(View.VISIBLE);
			mLlPreset.setVisibility(View.VISIBLE);
			mRbText.setChecked(true);
			mRbText.setCompoundDrawables(null, null, null, mDrawable);
			// A transparent color is not pushed to the picker, so it keeps showing its previous
			// color.
			if (mTextColor != Color.TRANSPARENT) {
				mColorView.setColor(mTextColor);
			}
		} else if (checkId == R.id.rb_stroke) {
			mStatue = STROKE;
			mLlColor.setVisibility(View.VISIBLE);
			mLlSeekbar.setVisibility(View.VISIBLE);
			// Truncates: a fraction of 0.4 shows as 40.
			mSeekBar.setProgress((int) (mStrokeValue * 100));
			mRbStroke.setChecked(true);
			mRbStroke.setCompoundDrawables(null, null, null, mDrawable);
			if (mStrokeColor != Color.TRANSPARENT) {
				mColorView.setColor(mStrokeColor);
			}
		} else if (checkId == R.id.rb_shadow) {
			mStatue = SHADOW;
			mLlColor.setVisibility(View.VISIBLE);
			mLlSeekbar.setVisibility(View.VISIBLE);
			mSeekBar.setProgress((int) (mShadowValue * 100));
			mRbShadow.setChecked(true);
			mRbShadow.setCompoundDrawables(null, null, null, mDrawable);
			if (mShadowColor != Color.TRANSPARENT) {
				mColorView.setColor(mShadowColor);
			}
		} else if (checkId == R.id.rb_label) {
			mStatue = LABEL;
			mLlColor.setVisibility(View.VISIBLE);
			mRbLabel.setChecked(true);
			mRbLabel.setCompoundDrawables(null, null, null, mDrawable);
			if (mLabelColor != Color.TRANSPARENT) {
				mColorView.setColor(mLabelColor);
			}
		} else if (checkId == R.id.rb_alpha) {
			mStatue = ALPHA;
			mLlSeekbar.setVisibility(View.VISIBLE);
			// Rounded rather than truncated, so a float error in 1 − alpha such as 29.9999 still
			// shows 30.
			mSeekBar.setProgress(Math.round((1 - mAlphaValue) * 100));
			mRbAlpha.setChecked(true);
			mRbAlpha.setCompoundDrawables(null, null, null, mDrawable);
		}
	}


	/**
	 * Widths passed to onStroke and onShadow are absolute, meaning fraction × maximum. onAlpha
	 * receives opacity from 0 to 1.
	 */
	public interface OnSubtitleStyleListener {
		void onColor(int color);

		void onStroke(int color, float width);

		void onShadow(int color, float width);

		void onLabel(int color);

		void onAlpha(float alpha);

		void onBold(boolean isBold);

		void onItalic(boolean isItalic);

		//预设
		void onPreset(PresetStyle style);
	}

	/**
	 * A snapshot of a whole style with absolute widths. As a non-static inner class, each instance
	 * needs an enclosing CaptionFunctionHandler.
	 */
	public class PresetStyle {
		//文本颜色
		private int mTextColor;
		//描边颜色
		private int mStrokeColor;
		//描边粗细
		private float mStrokeValue;
		//阴影颜色
		private int mShadowColor;
		//阴影粗细
		private float mShadowValue;
		//标签
		private int mLabel;
		//透明度
		private float mAlpha;
		//粗体
		private boolean mIsBold;
		//斜体
		private boolean mIsItalic;


		/**
		 * Argument order: text color, stroke color, stroke width, shadow color, shadow width,
		 * label color, alpha, bold, italic.
		 */
		public PresetStyle(int mTextColor, int mStrokeColor, float mStrokeValue, int mShadowColor, float mShadowValue, int mLabel, float mAlpha, boolean mIsBold, boolean mIsItalic) {
			this.mTextColor = mTextColor;
			this.mStrokeColor = mStrokeColor;
			this.mStrokeValue = mStrokeValue;
			this.mShadowColor = mShadowColor;
			this.mShadowValue = mShadowValue;
			this.mLabel = mLabel;
			this.mAlpha = mAlpha;
			this.mIsBold = mIsBold;
			this.mIsItalic = mIsItalic;
		}

		public float getAlpha() {
			return mAlpha;
		}

		public int getLabel() {
			return mLabel;
		}

		public int getShadowColor() {
			return mShadowColor;
		}

		public float getShadowValue() {
			return mShadowValue;
		}

		public int getStrokeColor() {
			return mStrokeColor;
		}

		public float getStrokeValue() {
			return mStrokeValue;
		}

		public int getTextColor() {
			return mTextColor;
		}

		public boolean isBold() {
			return mIsBold;
		}

		public boolean isItalic() {
			return mIsItalic;
		}

		public void setAlpha(float alpha) {
			this.mAlpha = alpha;
		}

		public void setBold(boolean bold) {
			this.mIsBold = bold;
		}

		public void setItalic(boolean italic) {
			this.mIsItalic = italic;
		}

		public void setLabel(int label) {
			this.mLabel = label;
		}

		public void setShadowColor(int shadowColor) {
			this.mShadowColor = shadowColor;
		}

		public void setShadowValue(float shadowValue) {
			this.mShadowValue = shadowValue;
		}

		public void setStrokeColor(int strokeColor) {
			this.mStrokeColor = strokeColor;
		}

		public void setStrokeValue(float strokeValue) {
			this.mStrokeValue = strokeValue;
		}

		public void setTextColor(int textColor) {
			this.mTextColor = textColor;
		}
	}
}
