/*
 * Drives the teleprompter module through Robolectric, mostly by clicking real views and reading
 * the scripts database afterwards. The flows covered are the script list, creating and editing a
 * script, the teleprompter screen, the recorder's beauty panel and the floating-window permission
 * path. Each click goes through `click`, which waits out the shared debounce and then drains the
 * main looper. Intents that activities start are recorded rather than run, so each test pops them
 * with `next` and builds the target activity or service from them. The analytics helper must be
 * initialised before any activity starts. The static licence flag a test switches on is reset
 * after every test.
 */
package com.zaltevio.inscriptionuimodule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.bravotra.vecameradewatermark.activity.TempromRecorderActivity;
import com.bravotra.vecameradewatermark.api.FaceuInfo;
import com.bravotra.vecameradewatermark.faceu.FaceuHandler;
import com.solnero.androidwatermark.MainActivity;
import com.solnero.androidwatermark.adpter.ToolkitCatalog;
import com.solnero.androidwatermark.settings.AppConfig2;
import com.zaltevio.inscriptionuimodule.suspension.floating.FloatingButtonView;
import localserver.LocalServer;
import com.solnero.firebaselib.FirebaseAnalyticsUtils;
import com.zaltevio.inscriptionuimodule.activity.CreateInscriptionActivity;
import com.zaltevio.inscriptionuimodule.activity.EditInscriptionActivity;
import com.zaltevio.inscriptionuimodule.activity.InscriptionDetailActivity;
import com.zaltevio.inscriptionuimodule.activity.InscriptionMainActivity;
import com.zaltevio.inscriptionuimodule.activity.WindowPermissionActivity;
import com.zaltevio.inscriptionuimodule.adapter.InscriptionListAdapter;
import com.zaltevio.inscriptionuimodule.db.LinesBeanDao;
import com.zaltevio.inscriptionuimodule.db.LinesDatabase;
import com.zaltevio.inscriptionuimodule.model.LinesBean;
import com.zaltevio.inscriptionuimodule.suspension.FloatingControlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TeleprompterTest {
    /**
     * Runs every task queued on the paused main looper, so work the screens post to the main
     * thread has happened before the next assertion reads views or the database.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Clicks go through a 500 ms debounce shared by all views. */
    static void click(View v) throws InterruptedException {
        // 510 ms is just past the 500 ms window, so a click right after an earlier one is not
        // swallowed; it is real time, so each click adds half a second to the test.
        Thread.sleep(510);
        v.performClick();
        // Draining the looper after the click makes any activity start, dialog or list refresh the
        // click caused visible to the following lines.
        idle();
    }

    static LinesBeanDao dao() {
        // Opened through the application context, so tests seed and check rows in the same
        // database the activities read and write.
        return LinesDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).getLinesBeanDao();
    }

    /**
     * Each call removes one intent from Robolectric's record of started activities, so a call
     * whose result is dropped also skips an intent the test does not need.
     */
    static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    /** MainActivity → Home "Teleprompter": the script list. */
    static InscriptionMainActivity listFromMain() throws Exception {
        // Starts LocalServer on the port taken from `AppConfig2.BASE_URL`, the address the app's
        // requests use, before `MainActivity` is built.
        LocalServer.start(java.net.URI.create(AppConfig2.BASE_URL).getPort());
        // Granted before `MainActivity` is built, so its setup already sees the permission as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The popped intent is discarded so that the next `next(main)` returns the intent started
        // by the tool tile.
        next(main); // the VIP page every unpaid start opens
        RecyclerView tools = main.findViewById(com.solnero.androidwatermark.R.id.rvFunction);
        // A RecyclerView only binds view holders after measure and layout; the 1080 by 4000 box
        // gives room for the tool tiles, so the holder lookup below finds a bound row instead of
        // null.
        tools.measure(0, 0);
        tools.layout(0, 0, 1080, 4000);
        int at = 0;
        while (ToolkitCatalog.INSTANCE.getToolkits().get(at).getToolId() != 19) at++;
        tools.findViewHolderForAdapterPosition(at).itemView.performClick();
        // Built from the intent the tile started, so the list activity gets whatever extras the
        // tile put in.
        InscriptionMainActivity list = Robolectric.buildActivity(InscriptionMainActivity.class, next(main)).setup().get();
        idle();
        return list;
    }

    @Before
    public void setUp() {
        // what the app's start does for the analytics helper
        FirebaseAnalyticsUtils.getInstance().init(RuntimeEnvironment.getApplication(), "1.0");
    }

    @Test
    public void listSeedsWelcomeScript_createSavesAndOpensTeleprompter() throws Exception {
        // Built without extras on an empty database, the list holds the welcome script, which the
        // next assertion expects at position 0.
        InscriptionMainActivity main = Robolectric.buildActivity(InscriptionMainActivity.class).setup().get();
        idle();
        InscriptionListAdapter list = (InscriptionListAdapter) ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(main.getString(R.string.welcome_teleprompter), list.getData().get(0).getTitle());

        // `iv_create` must start `CreateInscriptionActivity`; the next lines check the intent's
        // component and then build that activity from it.
        click(main.findViewById(R.id.iv_create));
        Intent create = next(main);
        assertEquals(CreateInscriptionActivity.class.getName(), create.getComponent().getClassName());
        CreateInscriptionActivity c = Robolectric.buildActivity(CreateInscriptionActivity.class, create).setup().get();
        idle();
        ((EditText) c.findViewById(R.id.et_content)).setText("Good evening, and welcome to the news.");
        // `tv_right` saves the script; the list activity is still alive, so its adapter data
        // reflects the save.
        click(c.findViewById(R.id.tv_right));
        // an empty title takes the first 10 characters of the script; the list refreshes
        assertEquals("Good eveni", list.getData().get(0).getTitle());
        // Saving opens a dialog of ways to use the script; `ll_inscription` in it leads to the
        // teleprompter screen.
        Dialog saved = ShadowDialog.getLatestDialog();
        click(saved.findViewById(R.id.ll_inscription));
        Intent detail = next(c);
        assertEquals(InscriptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the saved row's id under "id"; reading that row back proves
        // the typed text was stored.
        assertEquals("Good evening, and welcome to the news.", dao().getById(detail.getIntExtra("id", 0)).getContent());
        // The create screen closes itself once it has started the teleprompter.
        assertTrue(c.isFinishing());
    }

    @After
    public void unlicense() { AlvaZa.setLicensedForTests(false); }

    /** From the app's start: shoot opens the recorder; its beauty panel shows the sticker grid, the styles and the four beauty sliders, and a moved slider is in the beauty extras of its answer. */
    @Test
    public void shootOpensRecorderWhoseBeautyPanelFillsItsPages() throws Exception {
        AlvaZa.setLicensedForTests(true); // the camera SDK's licence, for tests only
        // Camera, audio and storage are granted up front so the recorder's setup sees them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        InscriptionMainActivity main = listFromMain();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // `tv_start` on the first row opens the dialog of modes; `ll_shooting` in it starts the
        // recorder.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_start));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_shooting));
        Intent shoot = next(main);
        // The recorder intent must carry the first script's text under "content".
        assertEquals(((InscriptionListAdapter) list.getAdapter()).getData().get(0).getContent(), shoot.getStringExtra("content"));
        TempromRecorderActivity r = Robolectric.buildActivity(TempromRecorderActivity.class, shoot).setup().get();
        click(r.findViewById(com.bravotra.vecameradewatermark.R.id.tv_beauty));
        assertEquals(View.VISIBLE, r.findViewById(com.bravotra.vecameradewatermark.R.id.ll_faceu_panel).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(com.bravotra.vecameradewatermark.R.id.ll_faceu_beauty).getVisibility());
        // no FaceUnity licence data: the beauty switches stay hidden
        assertEquals(View.GONE, r.findViewById(com.bravotra.vecameradewatermark.R.id.iv_faceu).getVisibility());
        ViewGroup beauty = r.findViewById(com.bravotra.vecameradewatermark.R.id.ll_faceu_beauty);
        assertEquals(8, beauty.getChildCount()); // colour, blur, cheek thinning, eye enlarging: label and slider each
        ((SeekBar) beauty.getChildAt(1)).setProgress(80);
        click(r.findViewById(com.bravotra.vecameradewatermark.R.id.tv_filter));
        ViewGroup styles = (ViewGroup) ((ViewGroup) r.findViewById(com.bravotra.vecameradewatermark.R.id.ll_faceu_style)).getChildAt(0);
        // The style row is the first child of `ll_faceu_style` and must hold exactly two styles;
        // the second is then selected.
        assertEquals(2, styles.getChildCount());
        styles.getChildAt(1).performClick();
        ((RadioGroup) r.findViewById(com.bravotra.vecameradewatermark.R.id.rg_faceu)).getChildAt(0).performClick(); // basic
        GridView stickers = (GridView) ((ViewGroup) r.findViewById(com.bravotra.vecameradewatermark.R.id.ll_faceu_necessary)).getChildAt(0);
        // After the first radio button is selected, the page that holds the sticker grid must be
        // visible.
        assertEquals(View.VISIBLE, ((View) stickers.getParent()).getVisibility());
        assertEquals(1, stickers.getAdapter().getCount()); // "none": the teleprompter configures no stickers
        // `faceuHandler` is private and is read by reflection; renaming that field makes this test
        // fail with `NoSuchFieldException`.
        java.lang.reflect.Field handler = TempromRecorderActivity.class.getDeclaredField("faceuHandler");
        handler.setAccessible(true);
        Intent answer = new Intent();
        ((FaceuHandler) handler.get(r)).putBeautyExtras(answer);
        // Worked number: progress 80 on the colour slider arrives as 0.8, compared with a 1e-9
        // tolerance because the level is a double.
        assertEquals(0.8, ((FaceuInfo) answer.getSerializableExtra("intent_key_faceu")).getColor_level(), 1e-9);
    }

    @Test
    public void editUpdatesScript() throws Exception {
        LinesBean bean = LinesBean.Companion.getLinesBean("Old", "Old text");
        // `insert` returns the new row id as a long; it is narrowed to int because the screens
        // read "id" as an int extra.
        int id = (int) dao().insert(bean);
        EditInscriptionActivity e = Robolectric.buildActivity(EditInscriptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditInscriptionActivity.class).putExtra("id", id)).setup().get();
        idle();
        EditText title = e.findViewById(R.id.et_title);
        assertEquals("Old", title.getText().toString());
        title.setText("New");
        // `tv_right` writes the edited title back to the same row, which the next line reads from
        // the database.
        click(e.findViewById(R.id.tv_right));
        assertEquals("New", dao().getById(id).getTitle());
        // After an edit is saved, the dialog of modes appears, recognised by its `ll_shooting`
        // view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_shooting));
    }

    @Test
    public void teleprompterCountsDownScrollsAndKeepsStyle() throws Exception {
        // Three short lines of text; the later assertion needs the scroll view to have moved once
        // the countdown ends.
        int id = (int) dao().insert(LinesBean.Companion.getLinesBean("T", "line\nline\nline"));
        ActivityController<InscriptionDetailActivity> ctl = Robolectric.buildActivity(InscriptionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InscriptionDetailActivity.class).putExtra("id", id)).setup();
        InscriptionDetailActivity d = ctl.get();
        // `iv_start` begins the countdown before any scrolling starts.
        click(d.findViewById(R.id.iv_start));
        TextView countDown = d.findViewById(R.id.tv_count_down);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        // Advances the paused looper by four seconds of fake time, running the countdown ticks and
        // the first scroll steps without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, countDown.getVisibility());
        assertTrue(d.findViewById(R.id.scrollView).getScrollY() > 0);
        ((SeekBar) d.findViewById(R.id.sb_speed)).setProgress(6);
        // The speed is read from the database only after pause, stop and destroy, so it must be
        // saved during one of those lifecycle steps.
        ctl.pause().stop().destroy();
        assertEquals(7, dao().getById(id).getSpeed());
    }

    /** From the app's start, with native graphics: a script's floating window asks the overlay permission, then shows the board and the notification; the board's hide button shows the floating button. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void floatingWindowAsksOverlayPermissionThenShowsBoardAndButton() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        InscriptionMainActivity main = listFromMain();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        String script = ((InscriptionListAdapter) list.getAdapter()).getData().get(0).getContent();
        // Overlays are reported as not allowed, so the floating option has to go through the
        // permission screen first.
        ShadowSettings.setCanDrawOverlays(false);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_start));
        // `ll_suspension` in the modes dialog asks for the floating window.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_suspension));
        Intent ask = next(main);
        assertEquals(WindowPermissionActivity.class.getName(), ask.getComponent().getClassName());

        ActivityController<WindowPermissionActivity> ctl = Robolectric.buildActivity(WindowPermissionActivity.class, ask).setup();
        // `tv_open` must send the user to the system overlay-permission settings.
        click(ctl.get().findViewById(R.id.tv_open));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next(ctl.get()).getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Granting the permission and then pausing and resuming mimics coming back from settings;
        // on resume the screen must notice the grant and finish.
        ctl.pause().resume();
        assertTrue(ctl.get().isFinishing());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the window is allowed, a notification with id 103 must have been posted.
        assertNotNull(shadowOf(nm).getNotification(103));

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Skips services started earlier until `FloatingControlService`; when the queue runs out,
        // `getNextStartedService` gives null and the loop throws `NullPointerException`.
        while (!FloatingControlService.class.getName().equals(service.getComponent().getClassName()))
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // MainActivity's own
        // Robolectric does not run started services itself, so the service is built from the
        // recorded intent and given create and one start command (flags 0, start id 1).
        FloatingControlService s = Robolectric.buildService(FloatingControlService.class, service).create().startCommand(0, 1).get();
        idle();
        // The window manager's shadow lists every view the service added as a window.
        ShadowWindowManagerImpl windows = Shadow.extract(s.getSystemService(Context.WINDOW_SERVICE));
        View board = null;
        // The board is the window whose `script_content` shows the script text; with several
        // matches the last one wins.
        for (View v : windows.getViews()) {
            TextView content = v.findViewById(R.id.script_content);
            if (content != null && script.contentEquals(content.getText())) board = v;
        }
        // `iv_invisible` on the board must add a window whose first child is a
        // `FloatingButtonView`.
        board.findViewById(R.id.iv_invisible).performClick();
        idle();
        FloatingButtonView button = null;
        // The loop keeps the last window whose first child is a `FloatingButtonView`; if none
        // exists, `button` stays null and the measure call throws.
        for (View v : windows.getViews())
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 && ((ViewGroup) v).getChildAt(0) instanceof FloatingButtonView)
                button = (FloatingButtonView) ((ViewGroup) v).getChildAt(0);
        // `measure(0, 0)` passes UNSPECIFIED for both sides, so the button reports its own
        // preferred width rather than one imposed by a parent.
        button.measure(0, 0);
        assertEquals(96, button.getMeasuredWidth()); // the size of its picture
    }
}
