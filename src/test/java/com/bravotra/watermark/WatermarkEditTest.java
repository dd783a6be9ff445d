/*
 * Robolectric tests, with native graphics so bitmap pixels are real, drive media selection and the
 * watermark editor. FakeMediaStore is registered under the authority "media" and keeps images and
 * video tables in an in-memory SQLite database that addMedia fills. The helpers write solid-colour
 * PNGs, create a 1 s MP4 with the ffmpeg command line (which must be on the PATH), and poll with
 * await. editWithWatermark opens the editor, asks for a template and feeds back one whose
 * description is a PNG path, then waits for the watermark view. The tests use it to export,
 * realign, re-edit and delete watermarks; one drives the trim handle.
 */
package com.bravotra.watermark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.alvaza.models.MediaObject;
import com.bravotra.watermark.activity.SelectMediaActivity;
import com.bravotra.watermark.activity.WatermarkEditActivity;
import com.bravotra.watermark.activity.WatermarkTemplateListActivity;
import com.bravotra.watermark.bean.WatermarkTemplate;
import com.bravotra.watermark.ui.DragView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkEditTest {
    /** MediaStore images and video tables, as the gallery queries them. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Passing null creates an in-memory database, so its rows live only as long as this
         * provider object.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Both tables share one column set; their names match the second path segment of the
            // media URIs.
            for (String t : new String[]{"images", "video"})
                db.execSQL("CREATE TABLE " + t + " (_data TEXT, _display_name TEXT, bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER, duration INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
        }

        public String getType(Uri uri) { return null; }
        /**
         * Returns the URI it was given, not a URI for the new row.
         */
        public Uri insert(Uri uri, ContentValues values) { db.insert(uri.getPathSegments().get(1), null, values); return uri; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() { AlvaZa.setLicensedForTests(false); }

    static void await(BooleanSupplier c) throws Exception {
        // Polls up to 400 times with 25 ms sleeps, about 10 s, idling the main looper first so
        // results posted by background work are applied; the final assertion fails the test if the
        // condition never held.
        for (int i = 0; i < 400 && !c.getAsBoolean(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25); }
        assertTrue(c.getAsBoolean());
    }

    static File png(String name, int w, int h, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // For PNG the quality value does not matter, since the format is lossless.
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        return f;
    }

    static File mp4() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The lavfi testsrc input gives a 320x240 clip at 25 fps lasting 1 s; -y overwrites, so
        // every call rewrites the same clip.mp4 in the cache directory.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=1",
                "-pix_fmt", "yuv420p", f.getPath()).start();
        // A non-zero exit code means ffmpeg failed and the test stops here.
        assertEquals(0, p.waitFor());
        return f;
    }

    static void addMedia(String table, File f, String bucket, long date) {
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("_display_name", f.getName());
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", bucket);
        v.put("date_modified", date);
        // Every row gets a duration of 1000, images included.
        v.put("duration", 1000);
        // The URI has the form that FakeMediaStore parses, so the row lands in the table named by
        // table.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://media/external/" + table + "/media"), v);
    }

    @Test
    public void selectMediaOpensEditorForTheTappedItemAndReturnsItsResult() throws Exception {
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        File photo = png("photo.png", 40, 20, Color.BLUE);
        // The photo gets date_modified 2 and the video 1, so the photo is the newest item; the
        // click on grid position 0 relies on this.
        addMedia("images", photo, "Camera", 2);
        addMedia("video", mp4(), "Movies", 1);
        SelectMediaActivity a = Robolectric.buildActivity(SelectMediaActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridVideosSelector);
        // Two items means the all tab lists both the photo and the video.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        a.findViewById(R.id.rb_photo).performClick(); // photo tab: photos only
        // The photo tab's own fragment grid must list only the single photo.
        await(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.bravotra.watermark.fragment.PhotoSelectFragment
                && f.getView() != null && ((GridView) f.getView().findViewById(R.id.gridVideosSelector)).getCount() == 1));
        a.findViewById(R.id.rb_all).performClick();
        // bucket drop-down: the camera roll (all) first with the total, then each bucket; a bucket narrows the grid
        a.findViewById(R.id.btn_roll).performClick();
        RecyclerView dirs = a.findViewById(R.id.rv_directory);
        // Three rows are the camera-roll entry plus the buckets "Camera" and "Movies".
        await(() -> dirs.getAdapter().getItemCount() == 3);
        // Measuring and laying out makes the RecyclerView create its row views, so getChildAt
        // returns them.
        dirs.measure(0, 0);
        dirs.layout(0, 0, 800, 800);
        android.widget.TextView first = dirs.getChildAt(0).findViewById(R.id.tv_size);
        // The first row carries the total count of 2.
        assertEquals("2", first.getText().toString());
        // Rows 1 and 2 are searched by name, so the test does not depend on bucket order.
        for (int i = 1; i < 3; i++)
            if (((android.widget.TextView) dirs.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals("Camera")) dirs.getChildAt(i).performClick();
        assertEquals("Camera", ((android.widget.TextView) a.findViewById(R.id.btn_roll)).getText().toString());
        // Only the photo is in "Camera", so the grid narrows to one item.
        await(() -> grid.getAdapter().getCount() == 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 800, 800);
        grid.getAdapter().getView(0, null, grid).performClick(); // newest first: the photo

        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        // The editor must be started for result with request code 1021.
        assertEquals(1021, edit.requestCode);
        assertEquals(WatermarkEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(photo.getPath(), ((MediaObject) edit.intent.getParcelableExtra("select_media_object")).getMediaPath());

        // Feeds the editor's result back; the selection screen must pass the path through with
        // RESULT_OK and finish.
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("edit_result", "/out/1.png"));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("/out/1.png", shadowOf(a).getResultIntent().getStringExtra("edit_result"));
    }

    /** Opens the editor on the media, adds the template (as the template screens return it) and waits for its picture. */
    static ActivityController<WatermarkEditActivity> editWithWatermark(File media, File mark) throws Exception {
        // The SDK workspace goes under files/wm, and the licensed flag is set right after
        // initialization.
        WatermarkSdk.initialize(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getFilesDir() + "/wm", "YOUR_LICENSE");
        AlvaZa.setLicensedForTests(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatermarkEditActivity.class)
                .putExtra("select_media_object", new MediaObject(RuntimeEnvironment.getApplication(), media.getPath()));
        ActivityController<WatermarkEditActivity> c = Robolectric.buildActivity(WatermarkEditActivity.class, intent).setup();
        WatermarkEditActivity a = c.get();
        a.findViewById(R.id.btn_menu_template).performClick();
        Intent list = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WatermarkTemplateListActivity.class.getName(), list.getComponent().getClassName());
        // An empty JSON object gives a bare template; only its description is filled in, with the
        // watermark PNG's path.
        WatermarkTemplate t = new WatermarkTemplate(new JSONObject());
        t.setDescription(mark.getPath());
        shadowOf(a).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("result_template_data", t));
        android.widget.FrameLayout words = a.findViewById(R.id.linear_words);
        // One child in linear_words means the watermark view has been added once its picture
        // loaded.
        await(() -> words.getChildCount() == 1);
        return c;
    }

    @Test
    public void videoWithWatermarkExportsMp4AndReturnsItsPath() throws Exception {
        ActivityController<WatermarkEditActivity> c = editWithWatermark(mp4(), png("mark.png", 40, 20, Color.RED));
        WatermarkEditActivity a = c.get();
        // Leaving the menu must make the export button visible.
        a.findViewById(R.id.btn_menu_back).performClick();
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.btn_export).getVisibility());
        a.findViewById(R.id.btn_export).performClick();
        // The editor finishes once the export succeeds.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        File out = new File(shadowOf(a).getResultIntent().getStringExtra("edit_result"));
        assertTrue(out.getName().endsWith(".mp4") && out.length() > 0);
        File frame = new File(out.getParent(), "frame.png"); // the watermark sits at the centre of the picture
        // ffmpeg extracts the frame at 0.5 s into frame.png next to the export.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", "0.5", "-i", out.getPath(), "-frames:v", "1", frame.getPath()).start().waitFor());
        Bitmap b = android.graphics.BitmapFactory.decodeFile(frame.getPath());
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The thresholds allow for colour drift from video compression while still requiring a
        // mainly red pixel.
        assertTrue(Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60);
        c.destroy();
    }

    @Test
    public void videoExportThatFailsReturnsNoPath() throws Exception {
        File clip = mp4();
        ActivityController<WatermarkEditActivity> c = editWithWatermark(clip, png("mark.png", 40, 20, Color.RED));
        WatermarkEditActivity a = c.get();
        a.findViewById(R.id.btn_menu_back).performClick();
        assertTrue(clip.delete()); // the source is gone, so the export ends with an error
        a.findViewById(R.id.btn_export).performClick();
        // Waits until the latest dialog is the export progress dialog and it has been dismissed.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.bravotra.watermark.view.ExportProgressDialog
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // After a failed export the editor stays open and does not report RESULT_OK.
        assertFalse(a.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        c.destroy();
    }

    @Test
    public void imageWatermarkTakesEightTenthsOfTheWidthAndIsExportedWhereItWasAligned() throws Exception {
        ActivityController<WatermarkEditActivity> c = editWithWatermark(png("photo.png", 200, 100, Color.BLUE), png("mark.png", 80, 10, Color.RED));
        WatermarkEditActivity a = c.get();
        DragView mark = (DragView) ((android.widget.FrameLayout) a.findViewById(R.id.linear_words)).getChildAt(0);
        // The show rect is in fractions of the picture, so on the 200 px wide photo the mark is
        // 0.8 × 200 = 160 px wide.
        assertEquals(0.8f, mark.getShowRectF().width(), 0.01f);
        a.findViewById(R.id.btn_menu_position).performClick();
        // Chooses the right-bottom alignment and confirms it; the rect must then end at 1 on both
        // axes.
        a.findViewById(R.id.btn_right_bottom).performClick();
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals(1f, mark.getShowRectF().right, 0.001f);
        assertEquals(1f, mark.getShowRectF().bottom, 0.001f);
        a.findViewById(R.id.btn_menu_back).performClick();
        a.findViewById(R.id.btn_export).performClick();
        await(a::isFinishing);
        String out = shadowOf(a).getResultIntent().getStringExtra("edit_result");
        assertTrue(out.endsWith(".png"));
        Bitmap b = android.graphics.BitmapFactory.decodeFile(out);
        // Aligned right, the 160 px mark spans x 40 to 200, so pixel (190, 95), 10 px from the
        // right and 5 px from the bottom, must be red.
        assertEquals(Color.RED, b.getPixel(190, 95));
        // The photo's centre pixel must still be blue.
        assertEquals(Color.BLUE, b.getPixel(100, 50));
        c.destroy();
    }

    @Test
    public void editedWordsRedrawTheSameWatermarkInOnePanel() throws Exception {
        ActivityController<WatermarkEditActivity> c = editWithWatermark(png("photo.png", 200, 100, Color.BLUE), png("mark.png", 80, 10, Color.RED));
        WatermarkEditActivity a = c.get();
        android.widget.FrameLayout words = a.findViewById(R.id.linear_words);
        DragView mark = (DragView) words.getChildAt(0);
        android.graphics.RectF r = mark.getShowRectF();
        // The rect's top-right corner, scaled to linear_words pixels, is the spot that opens the
        // template editor.
        tap(mark, r.right * words.getWidth(), r.top * words.getHeight());
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        // The template sent to the editor is taken back, and its description is pointed at an
        // 80x40 picture.
        WatermarkTemplate t = edit.getParcelableExtra("select_template_object");
        t.setDescription(png("words.png", 80, 40, Color.GREEN).getPath()); // the edited words, as the template editor saves them
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("result_template_data", t));
        // The new picture is 80x40 instead of 80x10, so the shown height must grow to more than
        // twice the old height.
        await(() -> mark.getShowRectF().height() > 2 * r.height());
        // The edited watermark replaces the old one in place: still one view and exactly one
        // WatermarkEditFragment.
        assertEquals(1, words.getChildCount());
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.bravotra.watermark.fragment.WatermarkEditFragment).count());
        c.destroy();
    }

    @Test
    public void trimHandleHeldAtTheScreenEdgeAutoScrollsStepByStep() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip10.mp4");
        // The clip is 10 s long at 5 fps and 64x48, giving the trim line a range to scroll
        // through.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=10",
                "-pix_fmt", "yuv420p", clip.getPath()).start().waitFor());
        WatermarkSdk.initialize(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getFilesDir() + "/wm", "YOUR_LICENSE");
        AlvaZa.setLicensedForTests(true);
        ActivityController<WatermarkEditActivity> c = Robolectric.buildActivity(WatermarkEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), WatermarkEditActivity.class)
                .putExtra("select_media_object", new MediaObject(RuntimeEnvironment.getApplication(), clip.getPath()))).setup();
        com.bravotra.watermark.ui.edit.ThumbNailLineGrop line = c.get().findViewById(R.id.thumbnail);
        // The trim start is read from the first media of the first scene held by the
        // VideoEditFragment.
        MediaObject media = ((com.bravotra.watermark.fragment.VideoEditFragment) c.get().getSupportFragmentManager()
                .findFragmentById(R.id.video_container)).getSceneList().get(0).getAllMedia().get(0);
        line.setIndex(0);
        line.draw(new android.graphics.Canvas(Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888))); // places the handles
        float y = line.getHeight() / 2f;
        line.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, line.getChildAt(0).getLeft() - 10, y, 0)); // left handle
        // Moving to the last pixel column of the screen holds the handle at the edge, which starts
        // the auto-scroll.
        line.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, c.get().getResources().getDisplayMetrics().widthPixels - 1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("trim start " + media.getTrimStart(), media.getTrimStart() > 0 && media.getTrimStart() < 3); // one step so far, not straight to the limit
        // Two more seconds of looper time let the repeated scroll steps run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The trim start stops at 9.9 s of the 10 s clip.
        assertEquals(9.9f, media.getTrimStart(), 0.01f);
        c.destroy();
    }

    static void tap(DragView v, float x, float y) {
        // Only ACTION_DOWN is sent, with no matching up event; the tests expect the DragView to
        // act on it alone.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void editIconOpensTemplateEditorAndDeleteIconRemovesTheLastWatermark() throws Exception {
        ActivityController<WatermarkEditActivity> c = editWithWatermark(png("photo.png", 200, 100, Color.BLUE), png("mark.png", 80, 10, Color.RED));
        WatermarkEditActivity a = c.get();
        android.widget.FrameLayout words = a.findViewById(R.id.linear_words);
        DragView mark = (DragView) words.getChildAt(0);
        android.graphics.RectF r = mark.getShowRectF();
        tap(mark, r.right * words.getWidth(), r.top * words.getHeight());
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(com.bravotra.watermark.activity.WatermarkTemplateEditActivity.class.getName(), edit.getComponent().getClassName());
        assertNotNull(edit.getParcelableExtra("select_template_object"));
        // A tap on the rect's top-left corner deletes the watermark.
        tap(mark, r.left * words.getWidth(), r.top * words.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, words.getChildCount());
        assertNotNull(a.findViewById(R.id.btn_menu_template));
        // With no watermark left, the export button must not be visible.
        assertNotEquals(android.view.View.VISIBLE, a.findViewById(R.id.btn_export).getVisibility());
        c.destroy();
    }
}
