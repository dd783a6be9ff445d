/*
 * Base binding for the create-inscription layout. It exposes the title and content fields as final
 * public fields, which the subclass constructor fills once while passing the root and
 * observed-field count up to ViewDataBinding.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding for layout fragment_create_inscription (what the data-binding compiler would generate). */
public abstract class FragmentCreateInscriptionBinding extends ViewDataBinding {
  @NonNull public final android.widget.EditText etTitle;
  @NonNull public final android.widget.EditText etContent;

  protected FragmentCreateInscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText etTitle, android.widget.EditText etContent) {
    super(_bindingComponent, _root, _localFieldCount); this.etTitle = etTitle; this.etContent = etContent;
  }
}
