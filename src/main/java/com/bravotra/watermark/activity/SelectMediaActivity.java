/*
 * Lets the user pick a photo or video from the device gallery, opens it in WatermarkEditActivity,
 * and passes the editor's result string back to whoever started this screen. A ViewPager shows
 * three selection fragments (mixed, video, photo) when mediaType is 0 and a single fragment
 * otherwise, and the radio buttons and the directory title follow the current page. A drop-down
 * panel lists gallery buckets. The bucket lists are built on a pool thread by scanning
 * ImageManager buckets, then message 89 on a main-looper handler sorts the list for the current
 * directoryType and fills the adapter. Picking a bucket tells the visible fragment to load that
 * bucket or, for the first entry, everything. onDestroy sets a volatile cancel flag that the scans
 * poll, and it drops any queued messages.
 */
package com.bravotra.watermark.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravotra.watermark.R;
import com.bravotra.watermark.adapter.DirectoryAdapter;
import com.bravotra.watermark.adapter.PhotoSelectAdapter;
import com.bravotra.watermark.listener.ImportListener;
import com.bravotra.watermark.listener.HideTextProvider;
import com.bravotra.watermark.listener.ItemClickListener;
import com.bravotra.watermark.util.MediaUtils;
import com.bravotra.watermark.fragment.PhotoSelectFragment;
import com.bravotra.watermark.fragment.VideoPhotoSelectFragment;
import com.bravotra.watermark.fragment.VideoSelectFragment;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.bravotra.watermark.model.DirectoryInfo;
import com.bravotra.watermark.model.ImageItem;
import com.bravotra.watermark.ui.RecyclerViewCornerRadius;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Of the interface callbacks implemented below, only onEdit and onImageSelected do any work; the
 * rest are empty or return a fixed 0 or false.
 */
public class SelectMediaActivity extends AppCompatActivity implements ImportListener, HideTextProvider, PhotoSelectAdapter.SelectionCallback {

    /**
     * Cached bucket lists, one per directory type. Each is filled on a pool thread and read on the
     * main thread through the handler. After a load, each list also holds an aggregate entry with
     * id "0" that counts every item.
     */
    private final ArrayList<DirectoryInfo> allDirectories = new ArrayList<>();
    private final ArrayList<DirectoryInfo> videoDirectories = new ArrayList<>();
    private final ArrayList<DirectoryInfo> photoDirectories = new ArrayList<>();
    /**
     * Sorts by item count, largest first, by parsing the String size that the loaders build with
     * String.valueOf. For sizes "3", "8" and "5" the order becomes 8, 5, 3; equal sizes compare as
     * 0.
     */
    private static Comparator<DirectoryInfo> sizeComparator = new Comparator<DirectoryInfo>() {
        @Override
        public int compare(DirectoryInfo o1, DirectoryInfo o2) {
            int size1 = Integer.parseInt(o1.getSize());
            int size2 = Integer.parseInt(o2.getSize());
            return size1 > size2 ? -1 : (size1 == size2 ? 0 : 1);
        }
    };
    private RelativeLayout directoryLayout;
    private RecyclerView directoryList;
    private DirectoryAdapter directoryAdapter;
    private TextView directoryTitle;
    private ImageView cameraButton;
    private RadioButton videoRadio, photoRadio, allRadio;
    private ViewPager mediaPager;
    private MediaPagerAdapter pagerAdapter;
    private VideoSelectFragment videoFragment;
    private PhotoSelectFragment photoFragment;
    private GalleryImageFetcher imageFetcher;
    /**
     * Chooses which cached list message 89 shows. It stays -1 until the pager adapter sets it, and
     * getDirectoryInfoList treats -1 as "load all three".
     */
    private int directoryType = -1; // 0 all 1 video  2 photo
    /**
     * Directory title remembered for each pager page, indexed like the pages (0 mixed, 1 video, 2
     * photo), so setCheck can restore it when the page changes.
     */
    private String[] titles = new String[3];
    private VideoPhotoSelectFragment videoPhotoFragment;
    /**
     * Volatile because onDestroy writes it on the main thread while the bucket scans read it on a
     * pool thread. Once true, each scan stops at its next check.
     */
    private volatile boolean loadCancelled = false;
    /**
     * True while a background load is running, so showDirectoryInfo does not post message 89
     * early; the loader posts it itself when it finishes.
     */
    private volatile boolean directoryLoading = false;
    /**
     * Decides the page count and which fragments exist: 0 gives the three-page layout, 1 a single
     * video page, 2 a single photo page.
     */
    private int mediaType = 0; // 0 all 1video  2 photo
    /**
     * These three flags are read only when pages are set up: selectAllTab and openPhotoTab pick
     * the starting page in loadFragments, and videoConvert reaches a new VideoSelectFragment only
     * when mediaType is 1.
     */
    private boolean selectAllTab = true;// all
    private boolean openPhotoTab = false;
    private boolean videoConvert = false;

    /**
     * Bound to the main looper so the adapter and title updates run on the UI thread, even though
     * message 89 is sent from the pool thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<DirectoryInfo> directoryInfos = null;
            // Only message 89 fills the list. directoryType is read when the message is handled,
            // not when the load was queued, so the panel always shows the list for the type chosen
            // last.
            if (msg.what == 89) {
                if (directoryType == 0) {
                    // The aggregate entry's count is the sum of all bucket counts, so it is never
                    // smaller than any bucket. The sort is stable, so even on a tie it stays at
                    // index 0. Click handling relies on this: position 0 means "everything".
                    Collections.sort(allDirectories, sizeComparator);
                    directoryAdapter.addAll(allDirectories, titles[0]);
                    directoryInfos = allDirectories;
                } else if (directoryType == 1) {
                    Collections.sort(videoDirectories, sizeComparator);
                    directoryAdapter.addAll(videoDirectories, titles[1]);
                    directoryInfos = videoDirectories;
                } else if (directoryType == 2) {
                    Collections.sort(photoDirectories, sizeComparator);
                    directoryAdapter.addAll(photoDirectories, titles[2]);
                    directoryInfos = photoDirectories;
                }
            }
            // After sorting, the first entry is the aggregate, so the title shows its localized
            // "all" name. An empty list leaves the title unchanged.
            if (directoryInfos != null && directoryInfos.size() > 0) {
                DirectoryInfo directoryInfoItem = directoryInfos.get(0);
                if (directoryInfoItem != null) {
                    directoryTitle.setText(directoryInfoItem.getName());
                }
            }
        }
    };

    public SelectMediaActivity() {
        super(R.layout.activity_select_media);
    }

    /**
     * Returns the editor's string under the same "edit_result" key it arrived with, marks the
     * result RESULT_OK, and closes this screen.
     */
    private void finishWithResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("edit_result", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Opens or closes the bucket panel. Opening shows it at once and slides the list in. Closing
     * slides the list out and hides the panel only when the animation ends.
     */
    private void directoryUI(boolean open) {
        if (open) {
            directoryTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_top,
                    0);
            directoryLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the camera button keeps its space and the header does
            // not shift while the panel is open.
            cameraButton.setVisibility(View.INVISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_in);
            directoryList.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // The panel is hidden here rather than right away; hiding it earlier would cut off
                // the slide-out animation.
                @Override
                public void onAnimationEnd(Animation animation) {
                    directoryLayout.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            directoryList.startAnimation(animation);
            // The arrow flips as soon as closing starts, while the panel itself disappears only
            // after the animation.
            directoryTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down,
                    0);
        }

    }

    /**
     * Builds allDirectories from every photo and video bucket. The list is cleared before the
     * cancel check, so a cancelled run leaves it empty rather than stale. This runs on the pool
     * thread started by getDirectoryInfoList.
     */
    private void getAllDirectoryInfo() {
        allDirectories.clear();
        if (loadCancelled) return;
        int count = 0;
        IImage thumbnail = null;
        ImageManager.ImageListParam params = ImageManager
                .allMedia(true, true);
        IImageList mAllImages = ImageManager.makeImageList(getContentResolver(),
                params);
        HashMap<String, String> entrys = mAllImages.getBucketIds();
        Iterator<Map.Entry<String, String>> iterator = entrys
                .entrySet().iterator();
        while (iterator.hasNext()) {
            if (loadCancelled) break;
            Map.Entry<String, String> entry = iterator.next();
            String bucketId = entry.getKey();
            String name = entry.getValue();
            // Buckets without an id, or whose list cannot be built, are skipped and add nothing to
            // the total.
            if (bucketId == null) continue;
            params.mBucketId = bucketId;
            IImageList iImageList = ImageManager.makeImageList(getContentResolver(), params);
            if (iImageList == null) continue;
            int bucketImageCounts = 0;
            IImage image = null;
            int bucketCount = iImageList.getCount();
            for (int i = 0; i < bucketCount; i++) {
                if (loadCancelled) break;
                IImage iImage = iImageList.getImageAt(i);
                // Invalid items are not counted. Videos also count only if MediaUtils accepts
                // their format, so the totals match what the pickers can show.
                if (!iImage.isValid()) {
                    continue;
                }
                if (iImage instanceof IVideo) {
                    if (!MediaUtils.isSupportedFormat(iImage)) {
                        continue;
                    }
                }
                // thumbnail is the first valid item found across all buckets and becomes the
                // aggregate entry's cover. image is overwritten for each item, so a bucket's cover
                // is its last valid item.
                if (thumbnail == null) {
                    thumbnail = iImage;
                }
                image = iImage;
                bucketImageCounts++;
            }
            // Empty buckets get no entry. For example, buckets A with 3 valid items and B with 5
            // give entries "3" and "5" and a running total of 8.
            if (bucketImageCounts > 0) {
                count += bucketImageCounts;
                allDirectories.add(new DirectoryInfo(bucketId,
                        name, String.valueOf(bucketImageCounts), image));
            }
            iImageList.close();
        }
        // The aggregate entry uses id "0" and is inserted at index 0 with the total count; in the
        // example above it reads "8" with the camera-roll title.
        DirectoryInfo allDirectoryItem = new DirectoryInfo("0",
                getString(R.string.camera_roll), String.valueOf(count),
                thumbnail);
        allDirectories.add(0, allDirectoryItem);
        mAllImages.close();
    }

    /**
     * Starts a background scan for the given type, or for all three when it is -1. Pending 89
     * messages are dropped and directoryLoading is set before the task is submitted, so
     * showDirectoryInfo cannot post a stale refresh in between.
     */
    private void getDirectoryInfoList(int derectoryType) {
        handler.removeMessages(89);
        directoryLoading = true;
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                if (derectoryType == -1) {
                    getAllDirectoryInfo();
                    getVideoDirectoryInfo();
                    getPhotoDirectoryInfo();
                } else if (derectoryType == 0) {
                    getAllDirectoryInfo();
                } else if (derectoryType == 1) {
                    getVideoDirectoryInfo();
                } else if (derectoryType == 2) {
                    getPhotoDirectoryInfo();
                }
                // The flag is cleared before posting, so a panel reopened after this point posts
                // its own refresh. After onDestroy nothing is posted, because the handler's queue
                // has already been cleared.
                directoryLoading = false;
                if (!loadCancelled) {
                    handler.sendEmptyMessage(89);
                }
            }
        });
    }

    /**
     * Same scan as getAllDirectoryInfo, restricted to photos. If the top-level list cannot be
     * built, it returns with photoDirectories empty and no aggregate entry.
     */
    private void getPhotoDirectoryInfo() {
        photoDirectories.clear();
        if (loadCancelled) return;
        ImageManager.ImageListParam params = ImageManager
                .allPhotos(true, true);
        IImageList mAllImages = ImageManager.makeImageList(getContentResolver(),
                params);
        if (mAllImages == null) return;
        IImage thumbnail = null;
        int count = 0;
        HashMap<String, String> entrys = mAllImages.getBucketIds();
        Iterator<Map.Entry<String, String>> iterator = entrys
                .entrySet().iterator();
        while (iterator.hasNext()) {
            if (loadCancelled) break;
            Map.Entry<String, String> entry = iterator.next();
            String bucketId = entry.getKey();
            String name = entry.getValue();
            if (bucketId == null) continue;
            // Each bucket gets a fresh allPhotos(true) params object instead of reusing the one
            // from the bucket listing, and only mBucketId is set on it.
            params = ImageManager
                    .allPhotos(true);
            params.mBucketId = bucketId;
            IImageList iImageList = ImageManager.makeImageList(getContentResolver(), params);
            if (iImageList == null) continue;
            int bucketCount = 0;
            int bucketImageCounts = iImageList.getCount();
            IImage image = null;
            for (int i = 0; i < bucketImageCounts; i++) {
                if (loadCancelled) break;
                IImage iImage = iImageList.getImageAt(i);
                if (!iImage.isValid()) {
                    continue;
                }
                bucketCount++;
                // thumbnail is the first valid photo overall, used for the aggregate entry. Each
                // bucket's image still ends as its last valid photo.
                if (thumbnail == null) {
                    thumbnail = iImage;
                    image = thumbnail;
                } else {
                    image = iImage;
                }
            }
            if (bucketCount > 0) {
                count += bucketCount;
                photoDirectories.add(new DirectoryInfo(bucketId,
                        name, String.valueOf(bucketCount), image));
            }

            iImageList.close();
        }
        DirectoryInfo allDirectoryItem = new DirectoryInfo("0",
                getString(R.string.allphoto), String.valueOf(count),
                thumbnail);
        photoDirectories.add(0, allDirectoryItem);
        mAllImages.close();

    }

    /**
     * Same scan restricted to videos. Each list item is cast to IVideo, and null or invalid items
     * are skipped before the format check.
     */
    private void getVideoDirectoryInfo() {
        videoDirectories.clear();
        if (loadCancelled) return;
        IVideo video;
        int bucketVideoCount, count = 0, i;
        IImage thumbnail = null;
        ImageManager.ImageListParam params = ImageManager.allVideos(true,
                true);
        IImageList buckets = ImageManager
                .makeImageList(getContentResolver(), params);
        HashMap<String, String> entrys = buckets.getBucketIds();
        Iterator<Map.Entry<String, String>> iterator = entrys.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            if (loadCancelled) break;
            Map.Entry<String, String> entry = iterator.next();
            String bucketId = entry.getKey();
            String name = entry.getValue();
            if (bucketId == null) continue;
            params.mBucketId = bucketId;
            IImageList iVideoList = ImageManager
                    .makeImageList(getContentResolver(), params);
            if (iVideoList == null) continue;
            bucketVideoCount = 0;
            video = null;
            IImage image = null;
            // allVideoCount includes unsupported and invalid files; bucketVideoCount counts only
            // the ones that pass both checks, and only that count is stored.
            int allVideoCount = iVideoList.getCount();
            for (i = 0; i < allVideoCount; i++) {
                if (loadCancelled) break;
                video = (IVideo) iVideoList.getImageAt(i);
                if (video == null || !video.isValid()) {
                    continue;
                }
                if (MediaUtils.isSupportedFormat(video)) {//只显示支持的格式视频
                    bucketVideoCount++;
                    if (thumbnail == null) {
                        thumbnail = video;
                        image = thumbnail;
                    } else {
                        image = video;
                    }
                }
            }
            if (bucketVideoCount > 0) {
                count += bucketVideoCount;
                videoDirectories.add(new DirectoryInfo(bucketId,
                        name, String.valueOf(bucketVideoCount), image));
            }
            iVideoList.close();
        }
        DirectoryInfo allDirectoryItem = new DirectoryInfo("0",
                getString(R.string.allvideo), String.valueOf(count),
                thumbnail);
        videoDirectories.add(0, allDirectoryItem);
        buckets.close();
    }

    /**
     * Creates the thumbnail loader that DirectoryAdapter uses. It must run before initView, which
     * passes imageFetcher into the adapter.
     */
    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                this, "video_thumbnails");
        // The in-memory thumbnail cache may use 30% of the app's memory budget; the cache is
        // stored under the "video_thumbnails" name.
        cacheParams.setMemCacheSizePercent(0.3f);
        imageFetcher = new GalleryImageFetcher(
                this,
                getResources().getDimensionPixelSize(
                        R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(
                        R.dimen.video_list_grid_item_height));
        // 设置加载的默认图片，不设置，则使用内部默认图片
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(this, cacheParams);
    }

    /**
     * Finds the views and wires up the clicks. The titles start as the three "all" names, in page
     * order.
     */
    private void initView() {
        titles = new String[3];
        titles[0] = getString(R.string.camera_roll);
        titles[1] = getString(R.string.allvideo);
        titles[2] = getString(R.string.allphoto);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        directoryTitle = findViewById(R.id.btn_roll);
        directoryTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onDirectoryList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        directoryLayout = findViewById(R.id.rl_directory);
        directoryList = findViewById(R.id.rv_directory);
        // The panel starts hidden. Tapping its background, outside the list, closes it the same
        // way the title toggle does.
        directoryLayout.setVisibility(View.GONE);
        directoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                directoryUI(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mediaPager = findViewById(R.id.mediaViewPager);
        mediaPager.addOnPageChangeListener(pageChangeListener);
        // A wrap-content linear layout manager lets the panel's list size itself to its items.
        directoryList.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        directoryAdapter = new DirectoryAdapter(imageFetcher);
        directoryList.setAdapter(directoryAdapter);
        RecyclerViewCornerRadius viewCornerRadius = new RecyclerViewCornerRadius(directoryList);
        // Only the bottom two corners of the list are rounded, by 15dp each, so the panel looks
        // attached to the header above it.
        viewCornerRadius.setCornerRadius(0, 0, CoreUtils.dip2px(this, 15), CoreUtils.dip2px(this, 15));
        directoryList.addItemDecoration(viewCornerRadius);
        directoryAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                directoryUI(false);
                if (position == -1) return;
                directoryTitle.setText((String) data);
                // With a single-page layout, the page type comes from mediaType. In the three-page
                // layout it comes from the current pager page.
                if (mediaType == 2) {
                    // Position 0 is the aggregate entry, so the fragment reloads all its media
                    // instead of filtering by id "0".
                    if (position == 0) {
                        photoFragment.rebakePhotos(false);
                    } else {
                        photoFragment.setDirectory(photoDirectories.get(position).getId());
                    }
                    titles[2] = (String) data;
                } else if (mediaType == 1) {
                    if (position == 0) {
                        videoFragment.rebakeVideos(false, false, false);
                    } else {
                        videoFragment.setDirectory(videoDirectories.get(position).getId());
                    }
                    titles[1] = (String) data;
                } else {
                    if (mediaPager.getCurrentItem() == 1) {
                        if (position == 0) {
                            videoFragment.rebakeVideos(false, false, false);
                        } else {
                            videoFragment.setDirectory(videoDirectories.get(position).getId());
                        }
                    } else if (mediaPager.getCurrentItem() == 2) {
                        if (position == 0) {
                            photoFragment.rebakePhotos(false);
                        } else {
                            photoFragment.setDirectory(photoDirectories.get(position).getId());
                        }
                    } else if (mediaPager.getCurrentItem() == 0) {
                        if (position == 0) {
                            videoPhotoFragment.getList();
                        } else {
                            videoPhotoFragment.setDirestory(allDirectories.get(position).getId());
                        }
                    }
                    // Only the current page's title is replaced, so each page keeps its own bucket
                    // name across page switches.
                    titles[mediaPager.getCurrentItem()] = (String) data;
                }

            }
        });

        videoRadio = findViewById(R.id.rb_video);
        photoRadio = findViewById(R.id.rb_photo);
        allRadio = findViewById(R.id.rb_all);
        cameraButton = findViewById(R.id.btn_camera);
    }

    /**
     * Attaches the pager adapter, whose constructor also starts the first directory load. It then
     * picks the starting page from selectAllTab and openPhotoTab.
     */
    private void loadFragments() {
        pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        mediaPager.setAdapter(pagerAdapter);
        if (selectAllTab) {
            // Posted to the pager so the page change and radio states apply after the pager has
            // processed its new adapter.
            mediaPager.post(new Runnable() {
                @Override
                public void run() {
                    allRadio.setChecked(true);
                    videoRadio.setChecked(false);
                    photoRadio.setChecked(false);
                    mediaPager.setCurrentItem(0, false);
                }
            });
        } else {
            if (openPhotoTab) {
                mediaPager.post(new Runnable() {
                    @Override
                    public void run() {
                        allRadio.setChecked(false);
                        videoRadio.setChecked(false);
                        photoRadio.setChecked(true);
                        mediaPager.setCurrentItem(2, false);
                    }
                });

            } else {
                mediaPager.post(new Runnable() {
                    @Override
                    public void run() {
                        allRadio.setChecked(false);
                        videoRadio.setChecked(true);
                        photoRadio.setChecked(false);
                        mediaPager.setCurrentItem(1, false);
                    }
                });
            }
        }
    }

    /**
     * Toggles the panel. When opening, it shows the list that matches the visible content. In the
     * three-page layout the page index equals the directory type: 0 all, 1 video, 2 photo.
     */
    private void onDirectoryList() {
        if (directoryLayout.getVisibility() == View.VISIBLE) {
            directoryUI(false);
        } else {
            if (mediaType == 2) {
                showDirectoryInfo(2);
            } else if (mediaType == 1) {
                showDirectoryInfo(1);
            } else {
                showDirectoryInfo(mediaPager.getCurrentItem());
            }
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            setCheck(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Syncs the header with a page: title from titles, checked radio, and an underline drawable on
     * the active radio only. Each case also resets one fragment's adapter if that fragment exists:
     * page 1 resets the photo fragment, page 0 the video fragment, and page 2 the mixed fragment.
     */
    private void setCheck(int position) {
        directoryTitle.setText(titles[position]);
        switch (position) {
            case 1:
                allRadio.setChecked(false);
                videoRadio.setChecked(true);
                photoRadio.setChecked(false);
                allRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                videoRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.bottom_horizontal_line);
                photoRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                if (photoFragment != null)
                    photoFragment.resetAdapter();
                break;
            case 0:
                allRadio.setChecked(true);
                videoRadio.setChecked(false);
                photoRadio.setChecked(false);
                allRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.bottom_horizontal_line);
                videoRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                photoRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                if (videoFragment != null)
                    videoFragment.resetAdapter();
                break;
            case 2:
                allRadio.setChecked(false);
                videoRadio.setChecked(false);
                photoRadio.setChecked(true);
                allRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                videoRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                photoRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.bottom_horizontal_line);
                if (videoPhotoFragment != null)
                    videoPhotoFragment.resetAdapter();
                break;
        }
    }

    /**
     * Opens the panel and refreshes its list. For the same type it re-posts 89 unless a load is
     * running, since that load will post when done. For a new type it scans only if that list is
     * still empty; otherwise it shows the cached list at once.
     */
    private void showDirectoryInfo(int listType) {
        directoryUI(true);
        handler.removeMessages(89);
        if (listType == directoryType) {
            if (!directoryLoading) {
                handler.sendEmptyMessage(89);
            }
        } else {
            directoryType = listType;
            if (directoryType == 0 && allDirectories.size() <= 0) {
                getDirectoryInfoList(0);
            } else if (directoryType == 1 && videoDirectories.size() <= 0) {
                getDirectoryInfoList(1);
            } else if (directoryType == 2 && photoDirectories.size() <= 0) {
                getDirectoryInfoList(2);
            } else {
                handler.sendEmptyMessage(89);
            }
        }
    }

    /**
     * Creates or recovers the page fragments, records them in the activity fields, sets
     * directoryType to match, and starts the first directory load.
     */
    private class MediaPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();

        public MediaPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
            // Fragments already in the manager come from restored state. They are reused by type
            // so the activity fields point at the instances actually on screen. In the three-page
            // case, any kind still missing is created new.
            if (fm.getFragments() != null && fm.getFragments().size() > 0) {
                if (mediaType == 2) {
                    // In single-page layouts the first restored fragment is assumed to be the only
                    // page and is cast straight to that page's type.
                    photoFragment = (PhotoSelectFragment) fm.getFragments().get(0);

                } else if (mediaType == 1) {
                    videoFragment = (VideoSelectFragment) fm.getFragments().get(0);
                } else {
                    for (int i = 0; i < fm.getFragments().size(); i++) {
                        Fragment fragment = fm.getFragments().get(i);
                        if (fragment instanceof VideoSelectFragment) {
                            videoFragment = (VideoSelectFragment) fragment;
                        } else if (fragment instanceof PhotoSelectFragment) {
                            photoFragment = (PhotoSelectFragment) fragment;
                        } else if (fragment instanceof VideoPhotoSelectFragment) {
                            videoPhotoFragment = (VideoPhotoSelectFragment) fragment;
                        }
                    }
                    if (videoFragment == null) videoFragment = new VideoSelectFragment();
                    if (photoFragment == null) photoFragment = new PhotoSelectFragment();
                    if (videoPhotoFragment == null) videoPhotoFragment = new VideoPhotoSelectFragment();
                }
            } else {
                if (mediaType == 2) {
                    photoFragment = new PhotoSelectFragment();

                } else if (mediaType == 1) {
                    videoFragment = new VideoSelectFragment();
                    videoFragment.setVideoConvertSelect(videoConvert);
                } else {
                    videoFragment = new VideoSelectFragment();
                    photoFragment = new PhotoSelectFragment();
                    videoPhotoFragment = new VideoPhotoSelectFragment();
                }
            }
            // The order added here fixes the page indices that titles, setCheck and onRadioClick
            // use: 0 mixed, 1 video, 2 photo.
            if (mediaType == 2) {
                fragments.add(photoFragment);
                directoryType = 2;
            } else if (mediaType == 1) {
                fragments.add(videoFragment);
                directoryType = 1;
            } else {
                fragments.add(videoPhotoFragment);
                fragments.add(videoFragment);
                fragments.add(photoFragment);
                directoryType = 0;
            }
            // Because directoryType is already set above, this loads only the matching list, not
            // all three.
            getDirectoryInfoList(directoryType);
        }

        @Override
        public int getCount() {
            // Three pages for the mixed layout, otherwise one, which matches the fragments list
            // filled in the constructor.
            return mediaType == 0 ? 3 : 1;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * After the normal finish, the photo fragment, when present, gets its own back handling.
     */
    @Override
    public void finish() {
        super.finish();
        if (photoFragment != null) {
            photoFragment.onBackPressed();
        }
    }

    /**
     * Request 1021 is the editor started by onImageSelected. Its string result is passed on to
     * this screen's caller. Any other outcome, including an editor that returns no data, just
     * closes this screen without setting a result here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1021 && data != null) {
            finishWithResult(data.getStringExtra("edit_result"));
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the fetcher must exist before initView builds the adapter, and the views
        // must exist before loadFragments uses the pager and radios.
        super.onCreate(savedInstanceState);
        initImageFetcher();
        initView();
        loadFragments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops running scans at their next check. A scan already in progress may still write to
        // the lists, but it posts nothing once this flag is set.
        loadCancelled = true;
        if (this.imageFetcher != null) {
            this.imageFetcher.cleanUpCache();
            this.imageFetcher = null;
        }
        if (mediaPager != null) {
            mediaPager.removeOnPageChangeListener(pageChangeListener);
        }
        // Drops queued 89 messages so no update reaches the adapter after destruction.
        handler.removeCallbacksAndMessages(null);
        if (allDirectories != null) {
            allDirectories.clear();
        }

        if (videoDirectories != null) {
            videoDirectories.clear();
        }

        if (photoDirectories != null) {
            photoDirectories.clear();
        }
    }

    /**
     * Passes an edit request at the given position to whichever page's radio is checked: photo
     * first, then video, then mixed.
     */
    @Override
    public void onEdit(int position) {
        if (photoFragment != null && photoRadio.isChecked()) {
            photoFragment.onIImageItemClick(position);
        } else if (videoFragment != null && videoRadio.isChecked()) {
            videoFragment.onIImageItemClick(position);
        } else if (videoPhotoFragment != null && allRadio.isChecked()) {
            videoPhotoFragment.onIImageItemClick(position);
        }
    }

    /**
     * Fixed answers: every item reports index 0, and selections neither append nor replace a
     * layer.
     */
    @Override
    public int getImageIndex(ImageItem item) {
        return 0;
    }

    @Override
    public boolean isAppend() {
        return false;
    }

    @Override
    public boolean isReplaceLayer() {
        return false;
    }

    /**
     * Opens the editor on the chosen file's path with request code 1021, whose result comes back
     * through onActivityResult. If MediaObject rejects the path, the error is only logged and the
     * picker stays open.
     */
    @Override
    public void onImageSelected(ImageItem imageItem) {
        try {
            MediaObject editMediaObject = new MediaObject(this, imageItem.image.getDataPath());
            Intent intent = new Intent(this, WatermarkEditActivity.class);
            intent.putExtra("select_media_object", editMediaObject);
            startActivityForResult(intent, 1021);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshCount() {

    }

    @Override
    public int getNum() {
        return 0;
    }

    @Override
    public boolean isShowAddBtn() {
        return false;
    }

    /**
     * Pauses thumbnail loading while the screen is not in the foreground; onResume lets it
     * continue.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (imageFetcher != null)
            imageFetcher.setPauseWork(true);
    }

    /**
     * Maps the tapped radio to a page: video 1, photo 2, any other view 0. Nothing happens if that
     * page is already showing. setCheck runs before the swipe starts, and onPageSelected runs it
     * again when the page changes.
     */
    public void onRadioClick(View view) {
        int position = 0;
        if (R.id.rb_video == view.getId()) {
            position = 1;
        } else if (R.id.rb_photo == view.getId()) {
            position = 2;
        }
        if (mediaPager.getCurrentItem() != position) {
            setCheck(position);
            mediaPager.setCurrentItem(position, true);
        }
    }

    @Override
    public boolean isHideText() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imageFetcher != null)
            imageFetcher.setPauseWork(false);
    }

    @Override
    public void onImport() {

    }
}
