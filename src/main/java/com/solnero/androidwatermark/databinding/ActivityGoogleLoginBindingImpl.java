/*
 * Implements the login binding by taking three views from the inflated hierarchy and setting one
 * click listener on the container and the login button. A dirty-bit mask tracks pending work: 0x1
 * marks a new listener and 0x2 a full refresh. setClickListener, setVariable and invalidateAll set
 * bits and request a rebind. executeBindings later clears the mask and applies the listener if
 * either bit was set.
 */
package com.solnero.androidwatermark.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnero.androidwatermark.view.ViewClickBinder;

public class ActivityGoogleLoginBindingImpl extends ActivityGoogleLoginBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Starts with every bit set, so the binding counts as pending until the constructor's
   * invalidateAll narrows the mask to 0x2.
   */
  private long dirtyFlags = -1;

  public ActivityGoogleLoginBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view,
        mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
  }

  private ActivityGoogleLoginBindingImpl(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    // Slot 0 holds the root layout, slot 1 the container and slot 2 the login button, which
    // matches the count of 3 given to mapBindings.
    super(bindingComponent, view, 0, (RelativeLayout) bindings[1], (TextView) bindings[2]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.container.setTag(null);
    this.loginButton.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This assigns rather than ORs, so a pending 0x1 is dropped. That is harmless, because 0x2
      // alone still passes the 0x3 test in executeBindings.
      dirtyFlags = 0x2L;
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
    boolean variableSet = true;
    // Only variable id 1 is recognised. Any other id changes nothing and returns false.
    if (1 == variableId) {
      setClickListener((View.OnClickListener) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener ClickListener) {
    this.clickListener = ClickListener;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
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
    long dirtyFlags;
    synchronized (this) {
      // The mask is copied and zeroed under the lock. A listener set while this pass runs raises
      // 0x1 again and gets a later pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final View.OnClickListener clickListener = this.clickListener;

    if ((dirtyFlags & 0x3L) != 0) {
      ViewClickBinder.setOnClick(this.container, clickListener);
      ViewClickBinder.setOnClick(this.loginButton, clickListener);
    }
  }
}
