/*
 * A media picker that lists image or video files from the media store, newest first, as a
 * multi-choice list. Next collects the checked paths and, by the launch extras, returns them as a
 * string list, fills template slots in order, or hands them to the editor and relays its result.
 * In editor mode a draft list can be opened over the picker; its export, multi-select bar and
 * backup reach this activity through the draft listener. Paths and list rows are kept in the same
 * order, which is how checked positions map back to files.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.demo.draft.DraftFragment;
import com.pelvovik.demo.draft.DraftListener;
import com.pelvovik.model.template.ReplaceMedia;

import java.io.File;
import java.util.ArrayList;

public class SelectMediaActivity extends FragmentActivity implements DraftListener {
    public static final String ALBUM_RESULT = "album_result";
    /**
     * The media type filter, the template slots to fill, and the request code marking editor mode.
     */
    private static final String EXTRA_TYPE = "media_type", EXTRA_SLOTS = "slots", EXTRA_EDIT = "edit_request";
    /**
     * Parallel to the list rows: row i shows the name of mPaths index i.
     */
    private final ArrayList<String> mPaths = new ArrayList<>();
    private ListView mList;
    private LinearLayout mMultiBar;

    /** type: 0 pictures and videos, 1 videos only, 2 pictures only */
    public static void selectMedia(Context context, int type, int requestCode) {
        start(context, new Intent(context, SelectMediaActivity.class).putExtra(EXTRA_TYPE, type), requestCode);
    }

    /** For a result from an activity; else in a new task. */
    static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, requestCode);
        else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Picks media and opens the editor on them; the editor's result is passed on to the caller with requestCode. */
    public static void editMedia(Context context, int requestCode) {
        // The request code is also stored as the editor-mode extra and passed on to the editor
        // later.
        start(context, new Intent(context, SelectMediaActivity.class).putExtra(EXTRA_EDIT, requestCode), requestCode);
    }

    /** Picks media to put in place of an item (type as selectMedia); result "album_result". */
    public static void replaceMedia(Context context, int type, boolean replace, int requestCode) {
        selectMedia(context, type, requestCode);
    }

    /** Fills the template's slots in order with the picked media; result "extra_media_list". */
    public static void templateEdit(Activity activity, int type, ArrayList<ReplaceMedia> slots, int requestCode) {
        // The slots are sent with the intent and come back filled with the picks.
        activity.startActivityForResult(new Intent(activity, SelectMediaActivity.class).putExtra(EXTRA_TYPE, type)
                .putParcelableArrayListExtra(EXTRA_SLOTS, slots), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button next = new Button(this);
        next.setText(R.string.pel_select_next);
        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(next);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The draft list is added over the content with a back-stack entry, so back removes it.
        if (getIntent().hasExtra(EXTRA_EDIT)) {
            Button drafts = new Button(this);
            drafts.setText(R.string.pel_drafts);
            drafts.setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, DraftFragment.newInstance(-1)).addToBackStack(null).commit());
            root.addView(drafts);
        }
        setContentView(root);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // In the media store, media_type 1 is an image and 3 is a video; type 1 keeps videos, any
        // other non-zero type keeps images.
        String sel = type == 0 ? "media_type=? OR media_type=?" : "media_type=?";
        String[] args = type == 0 ? new String[]{"1", "3"} : new String[]{type == 1 ? "3" : "1"};
        ArrayList<String> names = new ArrayList<>();
        // The DATA column holds the file path; a null cursor leaves the list empty, and
        // try-with-resources closes it.
        try (Cursor c = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DATA}, sel, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                // Rows whose file is gone are skipped in both lists, keeping them aligned.
                if (path != null && new File(path).exists()) {
                    mPaths.add(path);
                    names.add(new File(path).getName());
                }
            }
        }
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        next.setOnClickListener(v -> {
            ArrayList<String> picked = new ArrayList<>();
            SparseBooleanArray checked = mList.getCheckedItemPositions();
            // Picks come out in list order, not in the order they were checked.
            for (int i = 0; i < mPaths.size(); i++) if (checked.get(i)) picked.add(mPaths.get(i));
            if (picked.isEmpty()) {
                Toast.makeText(this, R.string.pel_select_none, Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<ReplaceMedia> slots = getIntent().getParcelableArrayListExtra(EXTRA_SLOTS);
            // At least one pick per slot is needed; e.g. 3 slots and 2 picks shows the message,
            // while 4 picks use the first 3.
            if (slots != null && picked.size() < slots.size()) {
                Toast.makeText(this, getString(R.string.pel_select_count, slots.size()), Toast.LENGTH_SHORT).show();
                return;
            }
            if (getIntent().hasExtra(EXTRA_EDIT)) {
                // The picker stays open so onActivityResult can pass the editor's result on.
                SdkEntryVEMulti.editMedia(this, picked, false, getIntent().getIntExtra(EXTRA_EDIT, 0));
                return;
            }
            // Slots are filled in place by position, then returned under extra_media_list.
            if (slots != null) for (int i = 0; i < slots.size(); i++) slots.get(i).setMediaObject(new MediaObject(picked.get(i)));
            setResult(RESULT_OK, slots != null ? new Intent().putParcelableArrayListExtra("extra_media_list", slots)
                    : new Intent().putStringArrayListExtra(ALBUM_RESULT, picked));
            finish();
        });
    }

    /** The editor's result (drafts: request 500, to the draft list) is passed on to the caller. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 500 belongs to the draft list, so it goes to the fragments and the picker stays
        // open; any other result is relayed and the picker closes.
        if (requestCode == 500) {
            for (androidx.fragment.app.Fragment f : getSupportFragmentManager().getFragments()) f.onActivityResult(requestCode, resultCode, data);
            return;
        }
        setResult(resultCode, data);
        finish();
    }

    private DraftFragment drafts() {
        // Whatever fragment sits on the content container, cast to the draft list; null when none
        // has been added.
        return (DraftFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The draft list takes the press first (leaves multi-select, cancels an export); else it closes. */
    @Override
    public void onBackPressed() {
        // A return of 0 means the list handled the press; any other value falls through to the
        // default, which first pops the list's back-stack entry.
        if (drafts() != null && drafts().onBackPressed() == 0) return;
        super.onBackPressed();
    }

    // DraftListener: a draft's export is this picker's result, as the editor's is
    public void onExport(String path) {
        // The exported path is returned under edit_result, and the picker closes.
        setResult(RESULT_OK, new Intent().putExtra("edit_result", path));
        finish();
    }

    /** The draft list's multi-select: delete and backup over the list (both in android.R.id.content). */
    public void onMultiple(boolean multiple) {
        // Built once on first use and reused, docked at the bottom of the content container.
        if (mMultiBar == null) {
            mMultiBar = new LinearLayout(this);
            Button del = new Button(this), backup = new Button(this);
            del.setText(R.string.del);
            del.setOnClickListener(v -> drafts().onClickDelete());
            backup.setText(R.string.vemultitrack_backup);
            backup.setOnClickListener(v -> drafts().onClickBackup());
            mMultiBar.addView(del);
            mMultiBar.addView(backup);
            ((ViewGroup) findViewById(android.R.id.content)).addView(mMultiBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mMultiBar.setVisibility(multiple ? View.VISIBLE : View.GONE);
        // Raised over views added to the container after the bar, such as the draft list.
        mMultiBar.bringToFront();
    }

    /** Backs the drafts up off the UI thread; one message says whether all went. */
    public void onBackupList(ArrayList<IShortVideoInfo> list) {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            // Starts true and is and-ed with each result, so one failure reports failure and an
            // empty list reports success; the non-short-circuit &= still backs up every draft.
            boolean ok = true;

            @Override
            public void onBackground() {
                for (IShortVideoInfo info : list) ok &= SdkEntryVEMulti.backupDraft(getApplicationContext(), info);
            }

            @Override
            public void onEnd() {
                Toast.makeText(SelectMediaActivity.this, ok ? R.string.vemultitrack_backup_success : R.string.vemultitrack_backup_failed,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void onRefresh() { }
}
