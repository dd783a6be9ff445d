/*
 * Concrete binding for the edit-inscription layout. The public constructor has mapBindings collect
 * the views listed in sViewsWithIds, and the private constructor casts them into the base class
 * fields and attaches this binding to the root.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.zaltevio.inscriptionuimodule.R;

/** Binding for layout fragment_edit_inscription: views found by id, no variables. */
public class FragmentEditInscriptionBindingImpl extends FragmentEditInscriptionBinding {
  /**
   * Slot 0 holds the root, so the two ids here need the array size of 3 used below.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static { sViewsWithIds.put(R.id.et_title, 1); sViewsWithIds.put(R.id.et_content, 2); }

  public FragmentEditInscriptionBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private FragmentEditInscriptionBindingImpl(DataBindingComponent c, View root, Object[] b) {
    super(c, root, 0, (android.widget.EditText) b[1], (android.widget.EditText) b[2]);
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
