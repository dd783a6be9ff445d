/*
 * Concrete binding for the header layout. The public constructor has mapBindings collect the three
 * id-tagged views, and the private constructor casts them into the base class fields and attaches
 * this binding to the root.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.zaltevio.inscriptionuimodule.R;

/** Binding for layout include_head: views found by id, no variables. */
public class IncludeHeadBindingImpl extends IncludeHeadBinding {
  /**
   * Slot 0 holds the root, so the three ids here need the array size of 4 used below.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static { sViewsWithIds.put(R.id.iv_back, 1); sViewsWithIds.put(R.id.tv_title, 2); sViewsWithIds.put(R.id.tv_right, 3); }

  public IncludeHeadBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private IncludeHeadBindingImpl(DataBindingComponent c, View root, Object[] b) {
    super(c, root, 0, (android.widget.ImageView) b[1], (android.widget.TextView) b[2], (android.widget.TextView) b[3]);
    root.setTag(null);
    setRootTag(root);
  }

  /**
   * The binding has no variables and no observed fields, so every hook does nothing: nothing is
   * ever pending, and setVariable reports each id as unhandled.
   */
  @Override public void invalidateAll() { }
  @Override public boolean hasPendingBindings() { return false; }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
  @Override protected void executeBindings() { }
}
