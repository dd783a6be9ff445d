/*
 * Abstract data-binding base for the edit screen layout: a subclass finds the views and passes in
 * the nested head binding, which is kept as a public final field.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class ActivityEditInscriptionBinding extends ViewDataBinding {
  @NonNull
  public final IncludeHeadBinding includeHead;

  protected ActivityEditInscriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentContainerView container, IncludeHeadBinding includeHead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeHead = includeHead;
  }
}
