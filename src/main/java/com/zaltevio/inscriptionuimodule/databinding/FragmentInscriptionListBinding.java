/*
 * Base binding for the inscription-list layout. It exposes the RecyclerView as a final public
 * field, which the subclass constructor fills once while passing the root and observed-field count
 * up to ViewDataBinding.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding for layout fragment_inscription_list (what the data-binding compiler would generate). */
public abstract class FragmentInscriptionListBinding extends ViewDataBinding {
  @NonNull public final androidx.recyclerview.widget.RecyclerView recyclerView;

  protected FragmentInscriptionListBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount); this.recyclerView = recyclerView;
  }
}
