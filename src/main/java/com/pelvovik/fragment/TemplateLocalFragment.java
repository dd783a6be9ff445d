/*
 * Builds the local templates page in code. Two buttons hand the "online" and "make" actions to the
 * listener. Below them, a two-column grid lists each .zip file in the template folder, named by
 * its file name without the extension. The list is rebuilt on each onCreateView, and onComplete
 * goes to the listener, when one is set, once the view is built.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.model.template.TemplateShowInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

/** Downloaded templates, with buttons to get more (onDown) or make one from the draft (onMake). */
public class TemplateLocalFragment extends Fragment {
    public interface AEPageListener {
        void onComplete();

        void onDown();

        void onMake();
    }

    private final ArrayList<TemplateShowInfo> mList = new ArrayList<>();
    private AEPageListener mListener;

    public static TemplateLocalFragment newInstance() { return new TemplateLocalFragment(); }

    public void setListener(AEPageListener listener) { mListener = listener; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Button down = new Button(getContext()), make = new Button(getContext());
        down.setText(R.string.online_template);
        make.setText(R.string.template_make);
        down.setOnClickListener(v -> mListener.onDown());
        make.setOnClickListener(v -> mListener.onMake());
        root.addView(down);
        root.addView(make);
        // File.listFiles returns null when the folder is missing or unreadable, which is why the
        // loop below checks for null.
        File[] files = new File(PathUtils.getTemplatePath()).listFiles((d, n) -> n.endsWith(".zip"));
        // Cleared first so that recreating the view does not list each file twice.
        mList.clear();
        if (files != null) for (File f : files) {
            // Drops the four-character ".zip" suffix, so "birthday.zip" becomes "birthday". That
            // id is also used as the name, with empty cover and video and the file's URI as the
            // file.
            String id = f.getName().substring(0, f.getName().length() - 4);
            mList.add(new TemplateShowInfo(id, id, "", "", f.toURI().toString()));
        }
        RecyclerView rv = new RecyclerView(requireContext());
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // A null action means no leading tile, and the click handler ignores taps.
        rv.setAdapter(new TemplateGridAdapter(mList, null, pos -> { }));
        // A height of 0 with weight 1 lets the grid take all the space left below the two buttons.
        root.addView(rv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (mListener != null) mListener.onComplete();
        return root;
    }

    public int onBackPressed() { return -1; }
}
