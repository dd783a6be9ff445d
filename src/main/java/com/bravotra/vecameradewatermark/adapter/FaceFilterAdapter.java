/*
 * Shows one page of FaceInfo items in a grid as circular icons, marks the selected one, and
 * downloads missing items when asked. getView binds each recycled row to reusable click listeners.
 * A state click calls startDownload, and its download callbacks post messages to the Handler,
 * which draws progress on the visible row, applies the finished item or restores the download
 * button. downloadingTasks maps a task id to its page position and progress and is shared by the
 * callbacks and the Handler, while pendingPositions stops a position from being downloaded twice
 * at once. Rows are found through the grid passed to setGridView, so progress and completion can
 * only update a row after that call.
 */
package com.bravotra.vecameradewatermark.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravotra.vecameradewatermark.R;
import com.bravotra.vecameradewatermark.api.FaceInfo;
import com.bravotra.vecameradewatermark.faceu.FuChangeListener;
import com.bravotra.vecameradewatermark.ui.CircleImageView;
import com.bravotra.vecameradewatermark.ui.CircleProgressBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.cache.ImageResizer;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.lib.utils.CoreUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FaceFilterAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private ImageResizer imageResizer;

    private int themeColor = 0;
    private int page = 0;
    /**
     * Page size and page index together turn a row's page-relative position into an index into
     * faces: absolute = page * pageSize + position.
     */
    private int pageSize = 1;
    private int selectedPosition = 0;

    private GridView gridView;

    private FuChangeListener listener;

    /**
     * Keyed by the download id, which is the URL's hashCode widened to long. Entries are added
     * when a download starts and removed by the Handler on completion or cancel, so its size is
     * the number of tracked downloads.
     */
    private HashMap<Long, ProgressItem> downloadingTasks = new HashMap<Long, ProgressItem>();
    /**
     * Holds page-relative positions whose download has started but not yet finished or been
     * canceled.
     */
    private ArrayList<Integer> pendingPositions = new ArrayList<Integer>();
    /**
     * Time of the last progress repaint, used by the Handler to drop progress messages that arrive
     * within 1500 ms of it.
     */
    private long lastProgressTime = System.currentTimeMillis();

    private ArrayList<FaceInfo> faces;

    public FaceFilterAdapter(Context context, ImageResizer imageResizer, ArrayList<FaceInfo> faces, int page, int pageSize) {
        this.context = context;
        themeColor = context.getResources().getColor(R.color.theme_color);
        inflater = LayoutInflater.from(this.context);
        this.imageResizer = imageResizer;
        this.page = page;
        this.pageSize = pageSize;
        this.faces = faces;
        // Because the map is a fresh instance field, this clear empties a map that is already
        // empty.
        downloadingTasks.clear();
    }

    @Override
    public int getCount() {
        int size = pageSize;
        // Example with 10 faces and pageSize 4: on page 1 the check 10 <= 8 fails, so the count is
        // 4; on page 2 the check 10 <= 12 holds, so the count is 10 - 8 = 2, the remainder on the
        // last page.
        if (faces.size() <= (page + 1) * pageSize) {
            size = faces.size() - page * pageSize;
        }
        return size;
    }

    @Override
    public FaceInfo getItem(int position) {
        // The position is relative to the current page and is offset by the page start, so page 2
        // row 1 with pageSize 4 reads faces[9].
        return faces.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        return page * pageSize + position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;

        StateClickListener stateClickListener;
        ImageClickListener imageClickListener;

        // Each new row gets its own listener pair, stored as view tags so a recycled row reuses
        // them and only rebinds position and views below.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.vepub_face_filter_list_item_jben_temprom, null);

            holder.imageView = view.findViewById(R.id.ivItemImage);
            holder.stateView = view.findViewById(R.id.down_state);
            holder.itemLayout = view.findViewById(R.id.down_item_layout);
            holder.progressBar = view.findViewById(R.id.down_pbar);

            stateClickListener = new StateClickListener();
            holder.itemLayout.setOnClickListener(stateClickListener);
            holder.stateView.setTag(stateClickListener);

            imageClickListener = new ImageClickListener();
            holder.imageView.setOnClickListener(imageClickListener);
            holder.imageView.setTag(imageClickListener);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();

            stateClickListener = (StateClickListener) holder.stateView.getTag();
            imageClickListener = (ImageClickListener) holder.imageView.getTag();
        }

        holder.imageView.setBorderColor(themeColor);
        holder.imageView.setBorderWeight(4);

        FaceInfo info = getItem(position);
        if (info != null) {
            // The first item whose path equals this fixed marker is a built-in entry: its icon
            // string is parsed as a drawable resource id and its download controls are hidden. Any
            // other icon is loaded through imageResizer.
            if (position == 0 && info.getPath().equals("111")) {
                holder.itemLayout.setVisibility(View.GONE);
                holder.imageView.setImageResource(Integer.parseInt(info.getIcon()));
            } else {
                // Items already on disk hide the download overlay, while missing ones show the
                // download button with the progress bar reset to hidden.
                if (info.isExists()) {
                    holder.itemLayout.setVisibility(View.GONE);
                } else {
                    holder.itemLayout.setVisibility(View.VISIBLE);
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }

                imageResizer.loadImage(info.getIcon(), holder.imageView);
            }

            // 确定已经时候在使用状态
            if (selectedPosition == page * pageSize + position) {
                // selectedPosition is an absolute index, so only the row on the current page whose
                // absolute index matches is checked.
                holder.imageView.setChecked(true);
            } else {
                holder.imageView.setChecked(false);
            }

            // Rebinding on every call keeps a recycled row's listeners pointed at its current
            // position and views.
            stateClickListener.bind(position, holder.stateView, holder.progressBar);
            imageClickListener.bind(position, holder.imageView);
        }

        return view;
    }

    /**
     * Clears the tracking map before canceling, so later callbacks for those ids find no entry and
     * the Handler leaves the rows untouched. Nothing happens when no download is tracked.
     */
    public void cancelAllDownloads() {
        if (downloadingTasks != null && downloadingTasks.size() > 0) {
            downloadingTasks.clear();
            DownLoadUtils.forceCancelAll();
        }
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * 下载状态点击
     */
    private class StateClickListener implements View.OnClickListener {

        private int position;
        private ImageView stateView;
        private CircleProgressBarView progressBar;

        public void bind(int position, ImageView stateView, CircleProgressBarView progressBar) {
            this.position = position;
            this.stateView = stateView;
            this.progressBar = progressBar;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            startDownload(position, stateView, progressBar);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * 图像点击
     */
    private class ImageClickListener implements View.OnClickListener {

        private int position;
        private CircleImageView imageView;

        public void bind(int position, CircleImageView imageView) {
            this.position = position;
            this.imageView = imageView;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // selectedPosition is set first, so the listener receives this item's index, and the
            // refresh unchecks the row selected before.
            selectedPosition = page * pageSize + position;
            notifySelected(imageView, getItem(position).getPath(), selectedPosition);
            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private class ViewHolder {
        private CircleImageView imageView;
        private ImageView stateView;
        private FrameLayout itemLayout;
        private CircleProgressBarView progressBar;
    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that created the
     * adapter. Message 2 carries a Long id, while 3 and 4 carry the id as a String, and each case
     * parses it back through toString.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:// 下载进度,节流减少UI更新
                    // Progress messages within 1500 ms of the last repaint are dropped without
                    // drawing. The final state is set by cases 3 and 4 instead.
                    if (System.currentTimeMillis() - lastProgressTime > 1500) {
                        // The item stores a page-relative position, and getViewForPosition turns
                        // it into a child index of the grid.
                        ProgressItem item = downloadingTasks.get(Long.parseLong(msg.obj.toString()));
                        if (item != null) {
                            View view = getViewForPosition(item.getPosition());
                            if (view != null) {
                                FrameLayout itemLayout = view.findViewById(R.id.down_item_layout);
                                if (itemLayout != null) {
                                    ImageView stateView = view.findViewById(R.id.down_state);
                                    CircleProgressBarView progressBar = view.findViewById(R.id.down_pbar);
                                    itemLayout.setVisibility(View.VISIBLE);
                                    stateView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(item.getProgress());
                                }
                            }
                        }

                        // The timestamp advances even when no row was found, so the throttle
                        // window restarts after every message past the limit.
                        lastProgressTime = System.currentTimeMillis();
                    }

                    break;

                case 3: {// 下载完成后自动应用素材
                    long taskId = Long.parseLong(msg.obj.toString());
                    // Ids no longer tracked, for example after cancelAllDownloads, are ignored
                    // here.
                    if (downloadingTasks.containsKey(taskId)) {
                        ProgressItem item = downloadingTasks.get(taskId);
                        if (item != null) {
                            View view = getViewForPosition(item.getPosition());
                            CircleImageView imageView = null;
                            if (view != null) {
                                FrameLayout itemLayout = view.findViewById(R.id.down_item_layout);
                                if (itemLayout != null) {
                                    itemLayout.setVisibility(View.GONE);
                                }

                                imageView = view.findViewById(R.id.ivItemImage);
                            }

                            // selectedPosition was set to this item's absolute index in Finished,
                            // so the listener receives the downloaded item. When the row is
                            // scrolled off, imageView is null and only the listener is told.
                            notifySelected(imageView, getItem(item.position).getPath(), selectedPosition);
                            notifyDataSetChanged();
                        }

                        // Removing the entry frees a slot for startDownload's limit of concurrent
                        // downloads.
                        downloadingTasks.remove(taskId);
                    }
                }
                break;

                case 4:// 取消下载
                {
                    long taskId = Long.parseLong(msg.obj.toString());
                    // On cancel the row goes back to its download button, with the progress bar
                    // hidden.
                    if (downloadingTasks.containsKey(taskId)) {
                        ProgressItem item = downloadingTasks.get(taskId);
                        if (item != null) {
                            View view = getViewForPosition(item.getPosition());
                            if (view != null) {
                                FrameLayout itemLayout = view.findViewById(R.id.down_item_layout);
                                if (itemLayout != null) {
                                    itemLayout.setVisibility(View.VISIBLE);
                                    ImageView stateView = view.findViewById(R.id.down_state);
                                    CircleProgressBarView progressBar = view.findViewById(R.id.down_pbar);

                                    itemLayout.setVisibility(View.VISIBLE);
                                    stateView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                            // The full refresh rebinds all rows, so the row state is also restored
                            // when the view lookup above found nothing.
                            notifyDataSetChanged();
                        }

                        downloadingTasks.remove(taskId);
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * 获取指定位置上view
     */
    private View getViewForPosition(int position) {
        View view = null;
        try {
            // The child index is the page position minus the first visible position; getChildAt
            // returns null when that row is off screen. An exception, such as when no grid view
            // has been set, is logged and null returned.
            view = gridView.getChildAt((position - gridView.getFirstVisiblePosition()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Example: page 2 with pageSize 4 turns position 1 into 9, the same offset used by getItem and
     * getItemId.
     */
    private int toAbsolutePosition(int position) {
        return position + page * pageSize;
    }

    /**
     * Checks the clicked icon at once when it is on screen, then reports the path and absolute
     * index to the listener if one is set.
     */
    private void notifySelected(CircleImageView imageView, String path, int absolutePosition) {
        if (imageView != null)
            imageView.setChecked(true);
        if (listener != null)
            listener.onFUChanged(path, absolutePosition);
    }

    /**
     * @param position  在当前页的位置
     */
    private void startDownload(final int position, final ImageView stateView, CircleProgressBarView progressBar) {
        // New downloads are refused while more than three are tracked. Next, no network (a check
        // result of 0) shows a toast, and a position already in pendingPositions is ignored.
        if (downloadingTasks.size() > 3) {
            return;
        }
        Context mapp = stateView.getContext();
        if (CoreUtils.checkNetworkInfo(mapp) == 0) {
            Toast.makeText(stateView.getContext(),R.string.please_open_wifi,Toast.LENGTH_SHORT).show();
            return;
        }

        for (Integer integer : pendingPositions) {
            if (integer == position) {
                return;
            }
        }

        final FaceInfo face = getItem(position);

        pendingPositions.add(position);
        // Two items with the same URL get the same id and share one map entry.
        final long taskId = face.getUrl().hashCode();

        DownLoadUtils downloadUtils = new DownLoadUtils(
                mapp, taskId, face.getUrl(), "");
        downloadUtils.setMethod(false);
        downloadUtils.DownFile(new IDownFileListener() {

            @Override
            public void onProgress(long downloadId, int progress) {
                // Only tracked ids are handled. Progress reported before the put at the end of
                // startDownload, or after the map is cleared, is discarded.
                ProgressItem item = downloadingTasks.get(downloadId);
                if (item != null) {
                    item.setProgress(progress);

                    downloadingTasks.put(downloadId, item);

                    Message msg = handler.obtainMessage(2, downloadId);
                    msg.sendToTarget();
                }
            }

            @Override
            public void Finished(long downloadId, String toPath) {
                // The finished item becomes the selection; the Handler reads this field when it
                // applies the item.
                selectedPosition = toAbsolutePosition(position);

                // The cast to Integer makes this remove the value rather than the element at that
                // index.
                pendingPositions.remove((Integer) position);
                File tofile = new File(toPath);
                File toname = new File(face.getPath());

                // The download is moved to the item's path, which is the file the item needs on
                // disk to count as present. The result of renameTo is not checked.
                tofile.renameTo(toname);
                Message msg = handler.obtainMessage(3,
                        String.valueOf(downloadId));
                msg.sendToTarget();
            }

            @Override
            public void Canceled(long downloadId) {
                pendingPositions.remove((Integer) position);
                Message msg = handler.obtainMessage(4,
                        String.valueOf(downloadId));
                msg.sendToTarget();
            }
        });
        // Tracking starts with progress 0 at this page position, and the row switches to an empty
        // progress ring at once.
        downloadingTasks.put(taskId, new ProgressItem(position, 0));

        stateView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    /**
     * Links one download to its row position on the current page and the last percentage reported
     * for it.
     */
    private class ProgressItem {

        public ProgressItem(int position, int progress) {
            super();
            this.position = position;
            this.progress = progress;
        }

        private int position;
        private int progress;

        public int getPosition() {
            return position;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public String toString() {
            return "LineProgress [position=" + position + ", progress=" + progress + "]";
        }

    }

    public void setListener(FuChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rows for progress and completion are looked up through this grid, and the refresh redraws it
     * with the current state.
     */
    public void setGridView(GridView gridView) {
        this.gridView = gridView;
        this.notifyDataSetChanged();
    }
}
