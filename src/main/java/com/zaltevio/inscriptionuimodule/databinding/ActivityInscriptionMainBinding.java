/*
 * Abstract data-binding base for the main screen layout. It exposes the nested head binding and
 * the ivCreate image view as public final fields, which a subclass supplies from its mapped views
 * through the constructor.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class ActivityInscriptionMainBinding extends ViewDataBinding {
  @NonNull
  public final IncludeHeadBinding includeHead;

  @NonNull
  public final AppCompatImageView ivCreate;

  protected ActivityInscriptionMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentContainerView container, IncludeHeadBinding includeHead,
      AppCompatImageView ivCreate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeHead = includeHead;
    this.ivCreate = ivCreate;
  }
}
