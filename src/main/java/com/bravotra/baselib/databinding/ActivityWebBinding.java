/*
 * Binds the shared web page layout by looking up its views once in the constructor and exposing
 * them as final fields. The layout has no variables or observed fields, so all of the binding
 * hooks do nothing.
 */
package com.bravotra.baselib.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bravotra.baselib.R;

/** Binding for layout activity_web (shared with the app's own web page): the web view and the title bar's back arrow and title. */
public class ActivityWebBinding extends ViewDataBinding {
  public final WebView webView;
  public final View backButton;
  public final TextView titleView;

  public ActivityWebBinding(@Nullable DataBindingComponent c, View root) {
    super(c, root, 0);
    webView = root.findViewById(R.id.webView);
    // The back arrow and the title are found by their position in the toolbar, so the layout must
    // keep the arrow first and a TextView second, or the cast below fails.
    ViewGroup bar = root.findViewById(R.id.app_toolbar);
    backButton = bar.getChildAt(0);
    titleView = (TextView) bar.getChildAt(1);
    // Stores this binding as the root's tag, so DataBindingUtil.getBinding can return it for the
    // root view.
    setRootTag(root);
  }

  @Override public void invalidateAll() { }
  @Override public boolean hasPendingBindings() { return false; }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
  @Override protected void executeBindings() { }
}
