/*
 * Concrete binding for the inscription-list layout. The public constructor has mapBindings find
 * the one id-tagged view, and the private constructor casts it into the base class field and
 * attaches this binding to the root.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.zaltevio.inscriptionuimodule.R;

/** Binding for layout fragment_inscription_list: views found by id, no variables. */
public class FragmentInscriptionListBindingImpl extends FragmentInscriptionListBinding {
  /**
   * Slot 0 holds the root, so the single id here needs the array size of 2 used below.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static { sViewsWithIds.put(R.id.recycler_view, 1); }

  public FragmentInscriptionListBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private FragmentInscriptionListBindingImpl(DataBindingComponent c, View root, Object[] b) {
    super(c, root, 0, (androidx.recyclerview.widget.RecyclerView) b[1]);
    root.setTag(null);
    setRootTag(root);
  }

  /**
   * The binding has no variables and no observed fields, so every hook does nothing and
   * setVariable reports each id as unhandled.
   */
  @Override public void invalidateAll() { }
  @Override public boolean hasPendingBindings() { return false; }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
  @Override protected void executeBindings() { }
}
