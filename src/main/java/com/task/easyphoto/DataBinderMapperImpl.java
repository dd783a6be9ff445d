/*
 * Maps exactly one layout. getDataBinder builds ActivityErasePenEasyphotoBinding only when the
 * layout id matches and the root view's tag equals the layout tag string; any other input, and
 * every multi-view request, yields null. getLayoutId turns that tag back into the layout id,
 * returning 0 for an unknown tag, and BR id 0 is reported as "_all".
 */
package com.task.easyphoto;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.task.easyphoto.databinding.ActivityErasePenEasyphotoBinding;

/** Data-binding mapper of the erase pen module (what the data-binding compiler would generate). */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG = "layout/activity_erase_pen_easyphoto_0";

  @Override public ViewDataBinding getDataBinder(DataBindingComponent c, View view, int layoutId) {
    return layoutId == R.layout.activity_erase_pen_easyphoto && TAG.equals(view.getTag()) ? new ActivityErasePenEasyphotoBinding(c, view) : null;
  }

  @Override public ViewDataBinding getDataBinder(DataBindingComponent c, View[] views, int layoutId) { return null; }

  @Override public int getLayoutId(String tag) { return TAG.equals(tag) ? R.layout.activity_erase_pen_easyphoto : 0; }

  @Override public String convertBrIdToString(int id) { return id == 0 ? "_all" : null; }
}
