/*
 * Declares the view holder for a page of four CommItemView rows, avatar, badge and arrow images,
 * and three text views. All are fixed as non-null final references at construction. A bindable
 * click listener is also held here, which subclasses apply to some of these views when bindings
 * execute.
 */
package com.solnero.androidwatermark.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.solnero.commonalitylibrary.CommItemView;

public abstract class FragmentMyBinding extends ViewDataBinding {

  @NonNull
  public final CommItemView aboutItem;

  @NonNull
  public final CommItemView feedbackItem;

  @NonNull
  public final CommItemView shareItem;

  @NonNull
  public final CommItemView rateItem;

  @NonNull
  public final ImageFilterView avatarImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView levelText;

  @Bindable
  protected View.OnClickListener clickListener;

  protected FragmentMyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommItemView aboutItem, CommItemView feedbackItem, CommItemView shareItem,
      CommItemView rateItem, ConstraintLayout container, ImageFilterView avatarImage,
      ImageView badgeImage, ImageView arrowImage, TextView nameText, TextView phoneText,
      TextView levelText) {
    // Fields are assigned in parameter order. The subclass's casts decide which inflated view each
    // field receives.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutItem = aboutItem;
    this.feedbackItem = feedbackItem;
    this.shareItem = shareItem;
    this.rateItem = rateItem;
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
    this.arrowImage = arrowImage;
    this.nameText = nameText;
    this.phoneText = phoneText;
    this.levelText = levelText;
  }

  /**
   * Accepts null. Implementations mark the listener dirty in their mask and request a rebind.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

}
