/*
 * Builds the plan-screen binding from fourteen slots of the inflated hierarchy. It sets one click
 * listener on the three plan layouts, the icon image and the description text; the other views are
 * only exposed as fields. Pending work is held in a dirty-bit mask, with 0x1 for a new listener
 * and 0x2 for a full refresh. setClickListener and invalidateAll set bits and request a rebind.
 * executeBindings clears the mask and reapplies the listener if either bit was set.
 */
package com.solnero.androidwatermark.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnero.androidwatermark.view.ViewClickBinder;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

public class ActivityOpenVipBindingImpl extends ActivityOpenVipBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Each entry pairs a view id with the slot, 6 to 13, where mapBindings stores that view. Slots 0
   * to 5 are not listed here.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(2131296342, 6);
    sViewsWithIds.put(2131296519, 7);
    sViewsWithIds.put(2131296882, 8);
    sViewsWithIds.put(2131296883, 9);
    sViewsWithIds.put(2131296923, 10);
    sViewsWithIds.put(2131296924, 11);
    sViewsWithIds.put(2131296868, 12);
    sViewsWithIds.put(2131296869, 13);
  }

  @NonNull
  private final ScrollView scrollView;

  private long dirtyFlags = -1;

  public ActivityOpenVipBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view,
        mapBindings(bindingComponent, view, 14, sIncludes, sViewsWithIds));
  }

  private ActivityOpenVipBindingImpl(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    // Slot order differs from parameter order: the banner comes from slot 6 and the basic plan
    // layout from slot 4. Any change to the id table must keep these casts in step.
    super(bindingComponent, view, 0, (Banner) bindings[6],
        (ConstraintLayout) bindings[4], (ConstraintLayout) bindings[2],
        (ConstraintLayout) bindings[3], (CircleIndicator) bindings[7], (ImageView) bindings[1],
        (TextView) bindings[5], (TextView) bindings[12], (TextView) bindings[13],
        (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10],
        (TextView) bindings[11]);
    this.basicPlanLayout.setTag(null);
    this.premiumPlanLayout.setTag(null);
    this.proPlanLayout.setTag(null);
    this.iconImage.setTag(null);
    // The root ScrollView in slot 0 is held only by this subclass, so it is assigned after the
    // superclass constructor.
    this.scrollView = (ScrollView) bindings[0];
    this.scrollView.setTag(null);
    this.descriptionText.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This replaces the mask with the full-refresh bit. That is enough to make the next
      // executeBindings reapply the listener.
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
    // Requests a rebind, so the new listener reaches the views on the next binding pass rather
    // than at once.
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
    // Copying and zeroing under the lock means a listener set during this pass raises 0x1 again
    // and triggers another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final View.OnClickListener clickListener = this.clickListener;

    // Example: right after construction the mask is 0x2, and setClickListener makes it 0x3. In
    // both cases the AND with 0x3 is non-zero, so all five views get the current listener, which
    // may be null.
    if ((dirtyFlags & 0x3L) != 0) {
      ViewClickBinder.setOnClick(this.basicPlanLayout, clickListener);
      ViewClickBinder.setOnClick(this.premiumPlanLayout, clickListener);
      ViewClickBinder.setOnClick(this.proPlanLayout, clickListener);
      ViewClickBinder.setOnClick(this.iconImage, clickListener);
      ViewClickBinder.setOnClick(this.descriptionText, clickListener);
    }
  }
}
