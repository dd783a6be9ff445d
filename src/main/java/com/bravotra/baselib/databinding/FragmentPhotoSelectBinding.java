/*
 * Binds the photo picker layout by finding its grid once in the constructor. The layout declares
 * no variables, so the binding has nothing to execute or observe.
 */
package com.bravotra.baselib.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotra.baselib.R;

/** Binding for layout fragment_photo_select: the photo grid. */
public class FragmentPhotoSelectBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public FragmentPhotoSelectBinding(@Nullable DataBindingComponent c, View root) {
    // Zero observed local fields, which matches onFieldChange never reporting a change.
    super(c, root, 0);
    recyclerView = root.findViewById(R.id.recycler_view);
    setRootTag(root);
  }

  @Override public void invalidateAll() { }
  @Override public boolean hasPendingBindings() { return false; }
  /**
   * False tells callers that this binding does not know the variable id.
   */
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
  @Override protected void executeBindings() { }
}
