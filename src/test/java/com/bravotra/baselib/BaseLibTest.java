/*
 * Robolectric tests for two base-library screens: the web page activity and the photo picker
 * fragment. The web test starts the activity with url and title extras, then checks the loaded
 * page, the title text, and that back finishes the activity. The picker test registers a fake
 * media provider and loads photos through the fragment's view model. It waits for loading to end,
 * then checks the day grouping, the laid-out list and the Uri passed to the callback.
 */
package com.bravotra.baselib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotra.baselib.activity.WebActivity;
import com.bravotra.baselib.fragment.PhotoSelectFragment2;
import com.bravotra.baselib.util.DateUtils2;
import com.bravotra.baselib.viewmodel.PhotoSelectViewModel2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseLibTest {
    /** Two photos in the device's media store: one today, one in 2020. */
    public static class Photos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA});
            // DATE_ADDED is in seconds, so the current time in milliseconds is divided by 1000 to
            // date this photo today.
            c.addRow(new Object[]{2L, System.currentTimeMillis() / 1000, "/sdcard/DCIM/b.jpg"});
            c.addRow(new Object[]{1L, 1590000000L, "/sdcard/DCIM/a.jpg"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void webPageShowsUrlWithTitleAndBackCloses() {
        // A loopback address is enough, because only the URL handed to the WebView is checked.
        String url = "http://127.0.0.1:18080/help/privacy.html";
        WebActivity a = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("title", "Privacy")).setup().get();
        // The shadow records the last URL given to loadUrl without doing any network work.
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Privacy", a.mVDB.titleView.getText().toString());
        a.mVDB.backButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void photoPickerGroupsByDayNewestFirstAndReturnsTappedPhoto() throws Exception {
        // Registers Photos under the media authority, so MediaStore image queries reach this fake.
        Robolectric.setupContentProvider(Photos.class, "media");
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        PhotoSelectFragment2 f = new PhotoSelectFragment2(3);
        Uri[] picked = new Uri[1];
        // The Kotlin callback must return Unit, so the lambda returns Unit.INSTANCE. The one-slot
        // array lets the lambda store its result.
        f.setUriCallback(u -> { picked[0] = u; return kotlin.Unit.INSTANCE; });
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        PhotoSelectViewModel2 vm = f.getViewModel();
        vm.loadPhoto(a, new java.util.ArrayList<>());
        // Loading ends asynchronously, so the test polls up to 100 times at 20 ms (about 2
        // seconds). Each pass drains the main looper until the loading state holds TRUE.
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(vm.getLoadingState().getValue()); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        // Four items means a date header followed by its photo for each of the two days: today,
        // photo, 2020-05-20, photo.
        assertEquals(4, vm.getItems().size());
        assertEquals(DateUtils2.INSTANCE.getCurrentDate(), vm.getItems().get(0));
        assertEquals("2020-05-20", vm.getItems().get(2));

        RecyclerView rv = f.getBinding().recyclerView;
        // Measuring and laying out by hand gives the list a 480 by 800 area, so it creates child
        // views that can be queried.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        // The first item holds today's date string, but its header shows the today label.
        assertEquals(a.getString(R.string.string_today), ((TextView) rv.getChildAt(0).findViewById(R.id.date)).getText().toString());
        rv.getChildAt(1).findViewById(R.id.photo).performClick();
        // Child 1 is the photo with id 2, the row dated today, so the callback gets id 2 appended
        // to the external images URI.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), picked[0]);
    }
}
