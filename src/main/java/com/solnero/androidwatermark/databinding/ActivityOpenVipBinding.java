/*
 * Declares the view holder for a screen with a banner and page indicator, three plan layouts, an
 * icon and several text views. All are final, non-null references fixed at construction. One
 * bindable click listener is also held here. Subclasses implement setClickListener and choose
 * which of these views receive the listener.
 */
package com.solnero.androidwatermark.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

public abstract class ActivityOpenVipBinding extends ViewDataBinding {

  @NonNull
  public final Banner bannerView;

  @NonNull
  public final ConstraintLayout basicPlanLayout;

  @NonNull
  public final ConstraintLayout premiumPlanLayout;

  @NonNull
  public final ConstraintLayout proPlanLayout;

  @NonNull
  public final CircleIndicator pageIndicator;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView originalPriceText;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final TextView buyText;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * The constructor only stores references in parameter order. The subclass's casts decide which
   * inflated slot ends up in which field.
   */
  protected ActivityOpenVipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Banner bannerView, ConstraintLayout basicPlanLayout, ConstraintLayout premiumPlanLayout,
      ConstraintLayout proPlanLayout, CircleIndicator pageIndicator, ImageView iconImage,
      TextView descriptionText, TextView titleText, TextView subtitleText, TextView priceText,
      TextView originalPriceText, TextView discountText, TextView buyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerView = bannerView;
    this.basicPlanLayout = basicPlanLayout;
    this.premiumPlanLayout = premiumPlanLayout;
    this.proPlanLayout = proPlanLayout;
    this.pageIndicator = pageIndicator;
    this.iconImage = iconImage;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.originalPriceText = originalPriceText;
    this.discountText = discountText;
    this.buyText = buyText;
  }

  /**
   * Accepts null. Implementations record the change in their dirty mask and request a rebind.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

}
