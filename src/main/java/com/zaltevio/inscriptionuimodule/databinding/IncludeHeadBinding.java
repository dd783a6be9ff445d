/*
 * Base binding for the shared header layout. It exposes the back icon, the title and the
 * right-hand text as final public fields, which the subclass constructor fills once while passing
 * the root and observed-field count up to ViewDataBinding.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding for layout include_head (what the data-binding compiler would generate). */
public abstract class IncludeHeadBinding extends ViewDataBinding {
  @NonNull public final android.widget.ImageView ivBack;
  @NonNull public final android.widget.TextView tvTitle;
  @NonNull public final android.widget.TextView tvRight;

  protected IncludeHeadBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivBack, android.widget.TextView tvTitle, android.widget.TextView tvRight) {
    super(_bindingComponent, _root, _localFieldCount); this.ivBack = ivBack; this.tvTitle = tvTitle; this.tvRight = tvRight;
  }
}
