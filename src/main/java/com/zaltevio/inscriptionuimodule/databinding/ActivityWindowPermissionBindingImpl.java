/*
 * Data binding for the window-permission screen. The public constructor collects six id-tagged
 * views plus the root; the base class keeps five of them and this class keeps the two clickable
 * ones. Setting the activity marks the binding dirty and schedules a rebind. executeBindings then
 * points both click listeners at that activity's onClickView.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.zaltevio.inscriptionuimodule.BrConstants;
import com.zaltevio.inscriptionuimodule.R;
import com.zaltevio.inscriptionuimodule.activity.WindowPermissionActivity;

/** Binding for layout activity_window_permission: tv_open and iv_close call activity.onClickView. */
public class ActivityWindowPermissionBindingImpl extends ActivityWindowPermissionBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so
    // six ids need the array size of 7 passed below.
    sViewsWithIds.put(R.id.iv_icon, 1); sViewsWithIds.put(R.id.iv_back, 2); sViewsWithIds.put(R.id.tv_title, 3);
    sViewsWithIds.put(R.id.tv_extra, 4); sViewsWithIds.put(R.id.tv_open, 5); sViewsWithIds.put(R.id.iv_close, 6);
  }
  private final View tvOpen, ivClose;
  /**
   * Starts true, so hasPendingBindings reports work until the first executeBindings clears it.
   */
  private boolean dirty = true;

  public ActivityWindowPermissionBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private ActivityWindowPermissionBindingImpl(DataBindingComponent c, View root, Object[] b) {
    // Casts must follow the slots in sViewsWithIds: icon 1, back 2, the root layout 0, title 3,
    // extra 4.
    super(c, root, 0, (androidx.appcompat.widget.AppCompatImageView) b[1], (androidx.appcompat.widget.AppCompatImageView) b[2],
        (android.widget.LinearLayout) b[0], (androidx.appcompat.widget.AppCompatTextView) b[3], (androidx.appcompat.widget.AppCompatTextView) b[4]);
    tvOpen = (View) b[5];
    ivClose = (View) b[6];
    // Clears the root's tag before setRootTag stores this binding on it, so the root view can be
    // mapped back to its binding.
    root.setTag(null);
    setRootTag(root);
  }

  @Override public void setActivity(@Nullable WindowPermissionActivity activity) {
    mActivity = activity;
    dirty = true;
    notifyPropertyChanged(BrConstants.WINDOW_PERMISSION_ACTIVITY);
    requestRebind();
  }

  @Override public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any other variable id is refused with false, so the caller learns it was not handled.
    if (variableId != BrConstants.WINDOW_PERMISSION_ACTIVITY) return false;
    setActivity((WindowPermissionActivity) variable);
    return true;
  }

  @Override protected void executeBindings() {
    dirty = false;
    final WindowPermissionActivity a = mActivity;
    // A null activity removes both listeners instead of leaving listeners from a previous
    // activity.
    View.OnClickListener l = a == null ? null : a::onClickView;
    tvOpen.setOnClickListener(l);
    ivClose.setOnClickListener(l);
  }

  @Override public void invalidateAll() { dirty = true; requestRebind(); }
  @Override public boolean hasPendingBindings() { return dirty; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
