/*
 * Maps the base library's two layouts to their hand-built binding classes for the merged
 * data-binding mapper. Each lookup answers by layout id alone, and any other id yields null so
 * that the merged mapper can ask its other module mappers.
 */
package com.bravotra.baselib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bravotra.baselib.databinding.ActivityWebBinding;
import com.bravotra.baselib.databinding.FragmentPhotoSelectBinding;

/** Data-binding mapper of the base library (what the data-binding compiler would generate). */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override public ViewDataBinding getDataBinder(DataBindingComponent c, View view, int layoutId) {
    if (layoutId == R.layout.activity_web) return new ActivityWebBinding(c, view);
    if (layoutId == R.layout.fragment_photo_select) return new FragmentPhotoSelectBinding(c, view);
    // Returning null instead of throwing lets the next registered mapper answer for this layout
    // id.
    return null;
  }

  @Override public ViewDataBinding getDataBinder(DataBindingComponent c, View[] views, int layoutId) { return null; }

  @Override public int getLayoutId(String tag) { return 0; }

  /**
   * BR id 0 is the catch-all "_all" id, and this library declares no other binding variables.
   */
  @Override public String convertBrIdToString(int id) { return id == 0 ? "_all" : null; }
}
