/*
 * Maps a two-slot hierarchy into the welcome binding: a ConstraintLayout root in slot 0 and a
 * FrameLayout in slot 1. No variables exist, so the only dirty bit is 0x1 for a full refresh.
 * executeBindings just clears that bit.
 */
package com.solnero.androidwatermark.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityWelcomeBindingImpl extends ActivityWelcomeBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The single entry places the listed view in slot 1. That view becomes the FrameLayout passed
    // to the superclass.
    sViewsWithIds.put(2131296736, 1);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * -1 keeps the binding pending until the constructor's invalidateAll sets the mask to 0x1.
   */
  private long dirtyFlags = -1;

  public ActivityWelcomeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view,
        mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
  }

  private ActivityWelcomeBindingImpl(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    super(bindingComponent, view, 0, (FrameLayout) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    // Clearing the mask is the whole job here, and afterwards hasPendingBindings returns false
    // until the next invalidateAll.
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }
}
