/*
 * Backs a grid of media cells for picking items, each showing a square thumbnail, a shortened file
 * name, a duration for videos and an add button, with an optional leading placeholder cell. A
 * SelectionCallback, which must be set before setItems, decides whether the placeholder exists,
 * whether the add button shows and what badge a tap flashes, and it receives edit taps. An
 * OnAddListener receives every cell tap. getView reuses cells by keeping a holder in the view tag
 * and the two click listeners in child tags, then rebinds their positions on each call.
 */
package com.bravotra.watermark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravotra.watermark.R;
import com.bravotra.watermark.model.ImageItem;
import com.bravotra.watermark.ui.ExtImageView;
import com.bravotra.watermark.util.MediaUtils;
import com.bravotra.watermark.util.TimeFormatter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.ui.RotateImageView;

import java.util.ArrayList;

public class PhotoSelectAdapter extends BaseAdapter {
    /**
     * When true, setItems never inserts the placeholder, even if the callback asks to append.
     */
    private boolean noAddItem = false;
    /**
     * When true, thumbnails load even for items whose image reports itself invalid, instead of
     * showing a failure drawable.
     */
    private boolean ignoreInvalid = false;
    private ArrayList<ImageItem> items;
    private SelectionCallback callback;
    private OnAddListener addListener;
    private Context context;
    private GalleryImageFetcher imageFetcher;


    public PhotoSelectAdapter(Context c, GalleryImageFetcher fetcher, boolean noAddItem) {
        context = c;
        imageFetcher = fetcher;
        items = new ArrayList<>();
        this.noAddItem = noAddItem;
    }

    /**
     * The callback is read here, so setCallback must run first. With the placeholder every real
     * item sits one index later: three items give a count of 4, with the first at position 1.
     */
    public void setItems(ArrayList<ImageItem> l) {
        items.clear();
        // a null entry is shown as the leading placeholder cell
        if (callback.isAppend() && !noAddItem) {
            items.add(null);
        }
        items.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * After this, getView skips thumbnail loading for valid items, so a recycled cell keeps
     * whatever image it showed before.
     */
    public void releaseImageFetcher() {
        imageFetcher = null;
    }

    /**
     * Returns null for the placeholder position.
     */
    public ImageItem getItem(int position) {
        return null != items ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCallback(SelectionCallback cb) {
        callback = cb;
    }

    public void setAddListener(OnAddListener l) {
        addListener = l;
    }

    public void setIgnoreInvalid(boolean ignore) {
        ignoreInvalid = ignore;
    }

    @Override
    public int getCount() {
        return null != items ? items.size() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PhotoViewHolder holder;
        EditClickListener editClick;
        SelectionClickListener selectionClick;
        // On first use the cell is inflated, its child views are cached in a holder, and listeners
        // are attached that are later found again through tags.
        if (view == null) {
            PreviewFrameLayout frameLayout = (PreviewFrameLayout) LayoutInflater.from(context).inflate(R.layout.dalrivio_select_photo_list_item, null);
            view = frameLayout;
            holder = new PhotoViewHolder();
            holder.thumbnail = (RotateImageView) MediaUtils.findView(view,
                    R.id.ivPhotoListThumbnail);
            holder.addButton = (ExtImageView) MediaUtils.findView(view,
                    R.id.part_add);
            holder.addButton.setClickInterval(800);
            holder.durationText = (TextView) MediaUtils.findView(view,
                    R.id.ivVideoDur);
            holder.numText = (TextView) MediaUtils.findView(view,
                    R.id.tv_num);
            holder.numLayout = (RelativeLayout) MediaUtils.findView(view,
                    R.id.rl_num);
            holder.nameText = (TextView) MediaUtils.findView(view,
                    R.id.tvVideoName);
            editClick = new EditClickListener();
            holder.addButton.setOnClickListener(editClick);
            frameLayout.setAspectRatio(1.00D);
            selectionClick = new SelectionClickListener();
            frameLayout.setOnClickListener(selectionClick);
            // The selection listener is stored on numLayout's tag and the edit listener on the add
            // button's tag, so a recycled view can recover both.
            holder.numLayout.setTag(selectionClick);
            holder.addButton.setTag(editClick);
            view.setTag(holder);
        } else {
            holder = (PhotoViewHolder) view.getTag();
            editClick = (EditClickListener) holder.addButton.getTag();
            selectionClick = (SelectionClickListener) holder.numLayout.getTag();
        }
        // Both listeners are rebound on every call because a recycled cell may now show a
        // different position.
        editClick.setPosition(position);
        selectionClick.bind(position, holder.numText, holder.numLayout);
        ImageItem item = getItem(position);
        // This is set for every cell; the placeholder branch below hides the button again.
        holder.addButton.setVisibility(callback.isShowAddBtn() ? View.VISIBLE
                : View.GONE);
        if (item != null) {

            String name = item.image.getDisplayName();

            holder.nameText.setVisibility(View.VISIBLE);
            // long names are shortened to the first two characters plus the tail before the extension
            if (name != null && name.length() > 9) {
                // A leading dot is dropped first, so the shortening uses the next dot in the name.
                if (name.startsWith(".")) {
                    name = name.substring(1);
                }
                // Example: holiday_photo.jpg has its first dot at 13 and becomes ho...to.jpg. A
                // name with no dot, or whose first dot is at index 0 or 1, is left unshortened.
                if (name.indexOf(".") >= 2) {
                    name = String.format(
                            "%s...%s",
                            name.substring(0, 2),
                            name.substring(name
                                    .indexOf(".") - 2));

                }
                holder.nameText.setText(name);
            } else {
                holder.nameText.setText(name);
            }

            if (item.image.isValid() || ignoreInvalid) {
                if (null != imageFetcher) {
                    // The thumbnail's tag records the image last requested for it and is rewritten
                    // only when it differs. The name label stays visible until the fetcher runs
                    // the passed callback, which hides it.
                    if (item.image.equals(holder.thumbnail.getTag())) {
                        imageFetcher.loadImage(item.image, holder.thumbnail, () -> holder.nameText.setVisibility(View.INVISIBLE));
                    } else {
                        imageFetcher.loadImage(item.image, holder.thumbnail, () -> holder.nameText.setVisibility(View.INVISIBLE));
                        holder.thumbnail.setTag(item.image);
                    }
                }
            } else {
                // Invalid items get a fixed failure drawable chosen by media type.
                if (item.image instanceof IVideo) {
                    holder.thumbnail.setImageResource(R.drawable.vepub_gallery_video_failed);
                } else {
                    holder.thumbnail.setImageResource(R.drawable.vepub_gallery_image_failed);
                }
            }
            if (item.image instanceof IVideo) {
                holder.addButton.setBackgroundResource(R.drawable.vepub_select_video);
                holder.durationText.setVisibility(View.VISIBLE);
                // The duration is cast to int before formatting, so values beyond the int range
                // wrap.
                holder.durationText.setText(TimeFormatter.format((int) ((IVideo) item.image)
                        .getDuration()));
            } else {
                holder.addButton.setBackgroundResource(R.drawable.vepub_select_image);
                holder.durationText.setVisibility(View.GONE);
                // The text is cleared as well as hidden, so a recycled video cell leaves no stale
                // duration.
                holder.durationText.setText(null);
            }
        } else {
            // The placeholder hides the add button, duration and name and shows a fixed image.
            holder.addButton.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
            holder.thumbnail.setImageResource(R.drawable.vepub_word_broad);
            holder.durationText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Receives the position of any tapped cell, the placeholder included.
     */
    public interface OnAddListener {
        void onAdd(int position);
    }


    /**
     * Handles the add button and passes the bound position to the callback's onEdit.
     */
    class EditClickListener implements View.OnClickListener {
        private int position = 0;

        public void setPosition(int position) {
            this.position = position;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {

            if (callback != null) {
                callback.onEdit(position);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    }

    private class PhotoViewHolder {
        RotateImageView thumbnail;
        ExtImageView addButton;
        TextView nameText;
        TextView durationText;
        TextView numText;
        RelativeLayout numLayout;
    }

    /**
     * Supplied by the host. getNum plus one is flashed as the tap badge, and -1 suppresses the
     * badge unless isReplaceLayer returns true, in which case a fixed selected label is shown.
     */
    public interface SelectionCallback {
        int getNum();

        void onImageSelected(ImageItem item);

        boolean isShowAddBtn();

        boolean isReplaceLayer();

        void onEdit(int position);

        boolean isAppend();


    }

    /**
     * Handles a tap on a whole cell; bind stores the position and badge views of the cell
     * currently shown.
     */
    class SelectionClickListener implements View.OnClickListener {
        private int position;
        private TextView numberView;
        private RelativeLayout numberLayout;

        public void bind(int position, TextView numberView, RelativeLayout numberLayout) {
            this.position = position;
            this.numberView = numberView;
            this.numberLayout = numberLayout;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {

            // getNum is called on the callback whenever isReplaceLayer is not true, so a callback
            // must be set before any tap. Example: getNum returning 2 shows a badge of 3.
            if ((callback != null && callback.isReplaceLayer()) || callback.getNum() != -1) {
                if (callback.isReplaceLayer()) {
                    numberView.setText(R.string.media_selected);
                } else {
                    numberView.setText(String.valueOf(callback.getNum() + 1));
                }

                // The badge is shown, animated with center_show and hidden again when the
                // animation ends, so it only flashes.
                numberLayout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context,
                        R.anim.center_show);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        numberLayout.setVisibility(View.GONE);
                    }
                });

                numberLayout.startAnimation(anim);
            }

            if (addListener != null)

            {
                // Reported on every tap, whether or not the badge showed.
                addListener.onAdd(position);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

    }

}
