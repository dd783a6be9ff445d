/*
 * Abstract binding for the window permission screen. It keeps the ivBack image and tvTitle text
 * views plus a bindable WindowPermissionActivity reference. The subclass supplies the views
 * through the constructor and implements the setActivity setter declared here.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zaltevio.inscriptionuimodule.activity.WindowPermissionActivity;

public abstract class ActivityWindowPermissionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Protected holder for the bound activity, filled through the subclass's setActivity.
   */
  @Bindable
  protected WindowPermissionActivity mActivity;

  protected ActivityWindowPermissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivIcon, AppCompatImageView ivBack,
      LinearLayout rootLayout, AppCompatTextView tvTitle, AppCompatTextView tvExtra) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  /**
   * Accepts null; the subclass decides how setting the activity marks bindings for a rebind.
   */
  public abstract void setActivity(@Nullable WindowPermissionActivity activity);
}
