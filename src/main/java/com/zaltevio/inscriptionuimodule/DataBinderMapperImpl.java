/*
 * Maps this module's layout resource ids and view tags to their binding classes for the data
 * binding library. getDataBinder turns a layout resource id into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected string and
 * builds the matching binding. getLayoutId runs the other way, from tag to resource id, and
 * convertBrIdToString names the binding variable ids that BrConstants defines. collectDependencies
 * hands back two further mappers from the libraries this module binds with.
 */
package com.zaltevio.inscriptionuimodule;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaltevio.inscriptionuimodule.databinding.ActivityCreateInscriptionBindingImpl;
import com.zaltevio.inscriptionuimodule.databinding.ActivityEditInscriptionBindingImpl;
import com.zaltevio.inscriptionuimodule.databinding.ActivityInscriptionDetailBindingImpl;
import com.zaltevio.inscriptionuimodule.databinding.ActivityInscriptionMainBindingImpl;
import com.zaltevio.inscriptionuimodule.databinding.ActivityWindowPermissionBindingImpl;
import com.zaltevio.inscriptionuimodule.databinding.FragmentCreateInscriptionBindingImpl;
import com.zaltevio.inscriptionuimodule.databinding.FragmentEditInscriptionBindingImpl;
import com.zaltevio.inscriptionuimodule.databinding.FragmentInscriptionListBindingImpl;
import com.zaltevio.inscriptionuimodule.databinding.IncludeHeadBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers run 1 to 9 with no gaps and 0 is left free, because SparseIntArray.get returns 0
   * for a missing key, which getDataBinder reads as a layout not owned by this module.
   */
  private static final int LAYOUT_ACTIVITYCREATEINSCRIPTION = 1;

  private static final int LAYOUT_ACTIVITYEDITINSCRIPTION = 2;

  private static final int LAYOUT_ACTIVITYINSCRIPTIONDETAIL = 3;

  private static final int LAYOUT_ACTIVITYINSCRIPTIONMAIN = 4;

  private static final int LAYOUT_ACTIVITYWINDOWPERMISSION = 5;

  private static final int LAYOUT_FRAGMENTCREATEINSCRIPTION = 6;

  private static final int LAYOUT_FRAGMENTEDITINSCRIPTION = 7;

  private static final int LAYOUT_FRAGMENTINSCRIPTIONLIST = 8;

  private static final int LAYOUT_INCLUDEHEAD = 9;

  /**
   * Filled once in the static block below; its capacity of 9 equals the entry count, one per local
   * number.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zaltevio.inscriptionuimodule.R.layout.activity_create_inscription, LAYOUT_ACTIVITYCREATEINSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zaltevio.inscriptionuimodule.R.layout.activity_edit_inscription, LAYOUT_ACTIVITYEDITINSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zaltevio.inscriptionuimodule.R.layout.activity_inscription_detail, LAYOUT_ACTIVITYINSCRIPTIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zaltevio.inscriptionuimodule.R.layout.activity_inscription_main, LAYOUT_ACTIVITYINSCRIPTIONMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zaltevio.inscriptionuimodule.R.layout.activity_window_permission, LAYOUT_ACTIVITYWINDOWPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zaltevio.inscriptionuimodule.R.layout.fragment_create_inscription, LAYOUT_FRAGMENTCREATEINSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zaltevio.inscriptionuimodule.R.layout.fragment_edit_inscription, LAYOUT_FRAGMENTEDITINSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zaltevio.inscriptionuimodule.R.layout.fragment_inscription_list, LAYOUT_FRAGMENTINSCRIPTIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zaltevio.inscriptionuimodule.R.layout.include_head, LAYOUT_INCLUDEHEAD);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, sized exactly for its two mappers.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.include_head gives 9, while any id not put into the table gives 0 and
    // falls through to the null at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag carries the layout name plus a suffix, for example layout/include_head_0; an
      // untagged view for a known layout throws rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCREATEINSCRIPTION: {
          // Each case accepts only the one exact tag string for its layout; any other tag, even
          // for a known layout id, raises IllegalArgumentException naming the layout and the tag
          // received.
          if ("layout/activity_create_inscription_0".equals(tag)) {
            return new ActivityCreateInscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_inscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITINSCRIPTION: {
          if ("layout/activity_edit_inscription_0".equals(tag)) {
            return new ActivityEditInscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_inscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINSCRIPTIONDETAIL: {
          if ("layout/activity_inscription_detail_0".equals(tag)) {
            return new ActivityInscriptionDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_inscription_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINSCRIPTIONMAIN: {
          if ("layout/activity_inscription_main_0".equals(tag)) {
            return new ActivityInscriptionMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_inscription_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWINDOWPERMISSION: {
          if ("layout/activity_window_permission_0".equals(tag)) {
            return new ActivityWindowPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_window_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREATEINSCRIPTION: {
          if ("layout/fragment_create_inscription_0".equals(tag)) {
            return new FragmentCreateInscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_inscription is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITINSCRIPTION: {
          if ("layout/fragment_edit_inscription_0".equals(tag)) {
            return new FragmentEditInscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_inscription is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINSCRIPTIONLIST: {
          if ("layout/fragment_inscription_list_0".equals(tag)) {
            return new FragmentInscriptionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_inscription_list is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEHEAD: {
          if ("layout/include_head_0".equals(tag)) {
            return new IncludeHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_head is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP; known ids either return a
    // binding or throw above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, so views[0] below is never read out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout only the first view's tag is checked; there is no switch here, so every
    // path ends in that exception or in the null below.
    if(localizedLayoutId > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag, so callers can treat 0 as not found.
    if (tag == null) {
      return 0;
    }
    // Example: layout/fragment_edit_inscription_0 returns R.layout.fragment_edit_inscription; the
    // HashMap returns null for other strings and the ternary turns that into 0 before unboxing,
    // avoiding a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Example: 1 gives clickListener and 2 gives windowPermissionActivity; SparseArray.get returns
    // null for ids outside 0 to 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class: Java initializes it only on first access, so this table is built when
   * convertBrIdToString first runs, not when the mapper class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Keys match BrConstants.ALL, CLICK_LISTENER and WINDOW_PERMISSION_ACTIVITY; id 0 is named
      // _all, not all.
      sKeys.put(0, "_all");
      sKeys.put(1, "clickListener");
      sKeys.put(2, "windowPermissionActivity");
    }
  }

  /**
   * Same lazy holder pattern, built on the first getLayoutId call with a non-null tag; its keys
   * are the same tag strings getDataBinder compares against, so the two must change together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_create_inscription_0", com.zaltevio.inscriptionuimodule.R.layout.activity_create_inscription);
      sKeys.put("layout/activity_edit_inscription_0", com.zaltevio.inscriptionuimodule.R.layout.activity_edit_inscription);
      sKeys.put("layout/activity_inscription_detail_0", com.zaltevio.inscriptionuimodule.R.layout.activity_inscription_detail);
      sKeys.put("layout/activity_inscription_main_0", com.zaltevio.inscriptionuimodule.R.layout.activity_inscription_main);
      sKeys.put("layout/activity_window_permission_0", com.zaltevio.inscriptionuimodule.R.layout.activity_window_permission);
      sKeys.put("layout/fragment_create_inscription_0", com.zaltevio.inscriptionuimodule.R.layout.fragment_create_inscription);
      sKeys.put("layout/fragment_edit_inscription_0", com.zaltevio.inscriptionuimodule.R.layout.fragment_edit_inscription);
      sKeys.put("layout/fragment_inscription_list_0", com.zaltevio.inscriptionuimodule.R.layout.fragment_inscription_list);
      sKeys.put("layout/include_head_0", com.zaltevio.inscriptionuimodule.R.layout.include_head);
    }
  }
}
