/*
 * Maps exactly one layout, activity_google_login, to its binding class, both by layout id and by
 * the root tag that data binding writes into the layout.
 */
package com.solnero.androidwatermark;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnero.androidwatermark.databinding.ActivityGoogleLoginBindingImpl;

/* Data-binding mapper of the app's own layouts (what the data-binding compiler would generate). */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG = "layout/activity_google_login_0";

  @Override public ViewDataBinding getDataBinder(DataBindingComponent c, View view, int layoutId) {
    // A binding is made only when both the layout id and the view's tag match; anything else
    // returns null.
    return layoutId == R.layout.activity_google_login && TAG.equals(view.getTag()) ? new ActivityGoogleLoginBindingImpl(c, view) : null;
  }

  /**
   * No layout is mapped for multi-root binding, so this always returns null.
   */
  @Override public ViewDataBinding getDataBinder(DataBindingComponent c, View[] views, int layoutId) { return null; }

  /**
   * The reverse lookup: a matching tag gives the layout id, and any other tag gives 0.
   */
  @Override public int getLayoutId(String tag) { return TAG.equals(tag) ? R.layout.activity_google_login : 0; }

  /**
   * Binding variable ids: 0 is "_all", 1 is "clickListener", and any other id gives null.
   */
  @Override public String convertBrIdToString(int id) { return id == 0 ? "_all" : id == 1 ? "clickListener" : null; }
}
