/*
 * Declares the view holder for a login screen: two non-null views fixed at construction, and a
 * bindable click listener that subclasses push onto those views when bindings run.
 */
package com.solnero.androidwatermark.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityGoogleLoginBinding extends ViewDataBinding {

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView loginButton;

  @Bindable
  protected View.OnClickListener clickListener;

  protected ActivityGoogleLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout container, TextView loginButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.loginButton = loginButton;
  }

  /**
   * Accepts null. Implementations store the listener, mark it dirty and request a rebind.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

}
