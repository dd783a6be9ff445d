/*
 * Declares a binding with no variables, whose constructor receives a FrameLayout along with the
 * root view.
 */
package com.solnero.androidwatermark.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityWelcomeBinding extends ViewDataBinding {

  protected ActivityWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
  }

}
