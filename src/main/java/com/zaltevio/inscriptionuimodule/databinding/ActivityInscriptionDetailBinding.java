/*
 * Abstract binding for the inscription detail screen. It exposes image buttons, two settings
 * panels with their color lists, seek bars and labels, a SmartScrollView and several text views.
 * One bindable variable, the click listener, is stored here; the subclass's setter records it, and
 * its executeBindings hands it to the click-bound views. Construction only copies the view
 * references received from the subclass, which picks them out of its mapped binding array by
 * index.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevio.inscriptionuimodule.suspension.SmartScrollView;

public abstract class ActivityInscriptionDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final AppCompatImageView ivEdit;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AppCompatImageView ivCopy;

  @NonNull
  public final AppCompatImageView ivTop;

  @NonNull
  public final AppCompatImageView ivBottom;

  @NonNull
  public final AppCompatImageView ivSetting;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final LinearLayout llSettingLand;

  /**
   * The settings controls come in pairs, a plain-named view and its Land-suffixed twin; each is a
   * separate field and needs its own setup.
   */
  @NonNull
  public final RecyclerView rvBgColor;

  @NonNull
  public final RecyclerView rvBgColorLand;

  @NonNull
  public final RecyclerView rvTextColor;

  @NonNull
  public final RecyclerView rvTextColorLand;

  @NonNull
  public final SeekBar sbSize;

  @NonNull
  public final SeekBar sbSizeLand;

  @NonNull
  public final SeekBar sbSpeed;

  @NonNull
  public final SeekBar sbSpeedLand;

  /**
   * Typed as the module's own SmartScrollView, so the subclass's cast must match the view class
   * used in the layout.
   */
  @NonNull
  public final SmartScrollView scrollView;

  @NonNull
  public final AppCompatTextView tvFirst;

  /**
   * tvCountDown is found by id only and gets no click binding, unlike tvFirst, tvSecond and
   * tvThird.
   */
  @NonNull
  public final AppCompatTextView tvCountDown;

  @NonNull
  public final AppCompatTextView tvSecond;

  @NonNull
  public final AppCompatTextView tvThird;

  @NonNull
  public final AppCompatTextView tvSpeed;

  @NonNull
  public final AppCompatTextView tvSpeedLand;

  @NonNull
  public final AppCompatTextView tvTextSize;

  @NonNull
  public final AppCompatTextView tvTextSizeLand;

  /**
   * Null is allowed; the subclass's executeBindings reads this field each pass, so the latest
   * value set through setClickListener is the one applied.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Views arrive in the exact order the subclass casts them from its binding array, so reordering
   * parameters means changing every matching cast there.
   */
  protected ActivityInscriptionDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivBack, AppCompatImageView ivShare,
      AppCompatImageView ivEdit, AppCompatImageView ivDelete, AppCompatImageView ivCopy,
      AppCompatImageView ivTop, AppCompatImageView ivBottom, AppCompatImageView ivSetting,
      LinearLayout llContent, LinearLayout rootLayout, LinearLayout llSetting,
      LinearLayout llSettingLand, RecyclerView rvBgColor, RecyclerView rvBgColorLand,
      RecyclerView rvTextColor, RecyclerView rvTextColorLand, SeekBar sbSize, SeekBar sbSizeLand,
      SeekBar sbSpeed, SeekBar sbSpeedLand, SmartScrollView scrollView, AppCompatTextView tvFirst,
      AppCompatTextView tvCountDown, AppCompatTextView tvSecond, AppCompatTextView tvThird,
      AppCompatTextView tvSpeed, AppCompatTextView tvSpeedLand, AppCompatTextView tvTextSize,
      AppCompatTextView tvTextSizeLand) {
    // The local field count comes from the subclass, which passes zero because no observable
    // fields are watched.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivShare = ivShare;
    this.ivEdit = ivEdit;
    this.ivDelete = ivDelete;
    this.ivCopy = ivCopy;
    this.ivTop = ivTop;
    this.ivBottom = ivBottom;
    this.ivSetting = ivSetting;
    this.rootLayout = rootLayout;
    this.llSetting = llSetting;
    this.llSettingLand = llSettingLand;
    this.rvBgColor = rvBgColor;
    this.rvBgColorLand = rvBgColorLand;
    this.rvTextColor = rvTextColor;
    this.rvTextColorLand = rvTextColorLand;
    this.sbSize = sbSize;
    this.sbSizeLand = sbSizeLand;
    this.sbSpeed = sbSpeed;
    this.sbSpeedLand = sbSpeedLand;
    this.scrollView = scrollView;
    this.tvFirst = tvFirst;
    this.tvCountDown = tvCountDown;
    this.tvSecond = tvSecond;
    this.tvThird = tvThird;
    this.tvSpeed = tvSpeed;
    this.tvSpeedLand = tvSpeedLand;
    this.tvTextSize = tvTextSize;
    this.tvTextSizeLand = tvTextSizeLand;
  }

  /**
   * The subclass implements this to store the listener, mark it dirty and request a rebind.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
