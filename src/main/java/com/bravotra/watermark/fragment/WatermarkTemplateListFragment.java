/*
 * Lists watermark templates from a bundled asset in a three-column grid and reports the tapped one
 * to a listener. Templates are read once in onCreate, which also builds the adapter that
 * onViewCreated attaches.
 */
package com.bravotra.watermark.fragment;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bravotra.watermark.R;
import com.bravotra.watermark.adapter.WatermarkTemplateListAdapter;
import com.bravotra.watermark.bean.WatermarkTemplate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkTemplateListFragment extends Fragment {

    private RecyclerView recyclerView;
    private List<WatermarkTemplate> templates;
    private WatermarkTemplateListAdapter adapter;
    private TemplateSelectListener listener;
    /**
     * Time of the last reported tap, used for the 500 ms guard.
     */
    private long lastClickTime;

    public WatermarkTemplateListFragment() {
        super(R.layout.fragment_watermark_template_list);
    }

    public static WatermarkTemplateListFragment newInstance() {
        WatermarkTemplateListFragment fragment = new WatermarkTemplateListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnTemplateSelectedListener(TemplateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        templates = new ArrayList<>();
        // Loading needs a context, which is available from onCreate onward, and the adapter must
        // exist before onViewCreated runs.
        loadTemplates();
        getArguments();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_template_list);
        GridLayoutManager manager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Taps within 500 ms of the last reported one are dropped, so a double tap selects
                // only once. The time updates only when a tap is reported, and nothing is reported
                // without a listener.
                if (null != listener && System.currentTimeMillis() - lastClickTime > 500) {
                   listener.onTemplateSelected(templates.get(position));
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Reads template/template.json whole, joining lines without separators, and turns each entry
     * of its data array into a WatermarkTemplate. A missing or empty array leaves the list empty
     * but still builds the adapter. An I/O or JSON error is printed, and the stream is closed in
     * finally.
     */
    private void loadTemplates() {
        InputStream is = null;
        StringBuilder sb = new StringBuilder();

        try {
            AssetManager manager = requireContext().getAssets();
            is = manager.open("template/template.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while (null != (line = br.readLine())) {
                sb.append(line);
            }

            JSONObject jsonObject = new JSONObject(sb.toString());
            JSONArray array = jsonObject.optJSONArray("data");

            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    templates.add(new WatermarkTemplate(array.optJSONObject(i)));
                }
            }

            adapter = new WatermarkTemplateListAdapter(R.layout.item_watermak_template, templates);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the template tapped in the grid.
     */
    public interface TemplateSelectListener {
        void onTemplateSelected(WatermarkTemplate template);
    }

}
