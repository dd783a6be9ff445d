/* Stand-in for the Sensors Analytics SDK class SensorsDataAutoTrackHelper at its pre-6.x package (the served 6.6.1 moved it): only the members this app calls; hands clicks to the served autotrack helper and loads pages. */
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.google.android.material.tabs.TabLayout;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View v) { com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v); }
    public static void trackRadioGroup(RadioGroup g, int id) { com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackRadioGroup(g, id); }
    public static void trackDialog(DialogInterface d, int which) { com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackDialog(d, which); }
    public static void trackListView(AdapterView<?> a, View v, int position) { }
    public static void trackTabLayoutSelected(Object listener, TabLayout.Tab tab) { }
    public static void loadUrl2(WebView w, String url) { w.loadUrl(url); }
    public static void onFragmentViewCreated(Object fragment, View v, android.os.Bundle b) { FragmentTrackHelper.onFragmentViewCreated(fragment, v, b); }
    public static void trackFragmentResume(Object fragment) { FragmentTrackHelper.trackFragmentResume(fragment); }
    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean hint) { FragmentTrackHelper.trackFragmentSetUserVisibleHint(fragment, hint); }
    public static void trackOnHiddenChanged(Object fragment, boolean hidden) { FragmentTrackHelper.trackOnHiddenChanged(fragment, hidden); }
}
