/*
 * Builds the page binding from twelve inflated slots. It attaches one click listener to the four
 * CommItemView rows, the avatar and badge images, and the name and phone texts; the arrow image,
 * level text and slot-9 layout get none. A dirty-bit mask tracks work: 0x1 when setClickListener
 * stores a listener, 0x2 when invalidateAll asks for a full refresh. executeBindings clears the
 * mask and reapplies the listener if either bit was set.
 */
package com.solnero.androidwatermark.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnero.androidwatermark.view.ViewClickBinder;
import com.solnero.commonalitylibrary.CommItemView;

public class FragmentMyBindingImpl extends FragmentMyBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Each entry pairs a view id with its slot in the bindings array (9, 10 or 11). None of these
   * three views receives the listener.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(2131296394, 9);
    sViewsWithIds.put(2131296545, 10);
    sViewsWithIds.put(2131296899, 11);
  }

  @NonNull
  private final ScrollView scrollView;

  private long dirtyFlags = -1;

  public FragmentMyBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view,
        mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds));
  }

  private FragmentMyBindingImpl(DataBindingComponent bindingComponent, View view,
      Object[] bindings) {
    // Slots do not follow parameter order. For example, aboutItem comes from slot 7 and rateItem
    // from slot 5, and the slot-9 layout is passed to the superclass.
    super(bindingComponent, view, 0, (CommItemView) bindings[7],
        (CommItemView) bindings[6], (CommItemView) bindings[4], (CommItemView) bindings[5],
        (ConstraintLayout) bindings[9], (ImageFilterView) bindings[1], (ImageView) bindings[3],
        (ImageView) bindings[10], (TextView) bindings[8], (TextView) bindings[2],
        (TextView) bindings[11]);
    this.aboutItem.setTag(null);
    this.feedbackItem.setTag(null);
    this.shareItem.setTag(null);
    this.rateItem.setTag(null);
    this.avatarImage.setTag(null);
    this.badgeImage.setTag(null);
    // The root ScrollView in slot 0 is kept only here, so it is assigned after the superclass
    // constructor.
    this.scrollView = (ScrollView) bindings[0];
    this.scrollView.setTag(null);
    this.nameText.setTag(null);
    this.phoneText.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    // Id 1 is the only variable, and other ids return false. A non-null object of another type
    // makes the cast throw ClassCastException.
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
      // The mask is snapshotted and zeroed under the lock. A listener set during this pass raises
      // 0x1 again and causes another pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final View.OnClickListener clickListener = this.clickListener;

    // Example: a full refresh leaves 0x2, and a new listener adds 0x1 for 0x3. Both pass this
    // test, so all eight views get the current listener, which may be null.
    if ((dirtyFlags & 0x3L) != 0) {
      ViewClickBinder.setOnClick(this.aboutItem, clickListener);
      ViewClickBinder.setOnClick(this.feedbackItem, clickListener);
      ViewClickBinder.setOnClick(this.shareItem, clickListener);
      ViewClickBinder.setOnClick(this.rateItem, clickListener);
      ViewClickBinder.setOnClick(this.avatarImage, clickListener);
      ViewClickBinder.setOnClick(this.badgeImage, clickListener);
      ViewClickBinder.setOnClick(this.nameText, clickListener);
      ViewClickBinder.setOnClick(this.phoneText, clickListener);
    }
  }
}
