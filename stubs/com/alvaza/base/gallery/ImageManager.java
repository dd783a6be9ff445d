/* Stand-in for the outside AlvaZa SDK class ImageManager: only the members this app calls; queries the MediaStore (images and/or videos, optionally one bucket) through the ContentResolver. */
package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ImageManager {
    public static class ImageListParam {
        public String mBucketId;
        final boolean images, videos, newestFirst;

        ImageListParam(boolean images, boolean videos, boolean newestFirst) {
            this.images = images;
            this.videos = videos;
            this.newestFirst = newestFirst;
        }
    }

    /** The first flag orders newest first; the second is accepted and unused. */
    public static ImageListParam allMedia(boolean newestFirst, boolean unused) {
        return new ImageListParam(true, true, newestFirst);
    }

    public static ImageListParam allPhotos(boolean newestFirst, boolean unused) {
        return new ImageListParam(true, false, newestFirst);
    }

    public static ImageListParam allPhotos(boolean newestFirst) {
        return allPhotos(newestFirst, true);
    }

    public static ImageListParam allVideos(boolean newestFirst, boolean unused) {
        return new ImageListParam(false, true, newestFirst);
    }

    public static IImageList makeImageList(ContentResolver resolver, ImageListParam param) {
        List<Item> items = new ArrayList<>();
        if (param.images) query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, param.mBucketId, false, items);
        if (param.videos) query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, param.mBucketId, true, items);
        Collections.sort(items, (a, b) -> param.newestFirst ? Long.compare(b.date, a.date) : Long.compare(a.date, b.date));
        return new ItemList(items);
    }

    private static void query(ContentResolver resolver, Uri uri, String bucket, boolean video, List<Item> out) {
        String[] cols = video ? new String[]{"_data", "_display_name", "bucket_id", "bucket_display_name", "date_modified", "duration"}
                : new String[]{"_data", "_display_name", "bucket_id", "bucket_display_name", "date_modified"};
        boolean one = !TextUtils.isEmpty(bucket);
        try (Cursor c = resolver.query(uri, cols, one ? "bucket_id = ?" : null, one ? new String[]{bucket} : null, null)) {
            while (c != null && c.moveToNext()) {
                Item item = video ? new Video(c.getLong(5)) : new Item();
                item.path = c.getString(0);
                item.name = c.getString(1);
                item.bucketId = c.getString(2);
                item.bucketName = c.getString(3);
                item.date = c.getLong(4);
                out.add(item);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    static class Item implements IImage {
        String path, name, bucketId, bucketName;
        long date;

        @Override
        public String getDataPath() {
            return path;
        }

        @Override
        public String getDisplayName() {
            return name != null || path == null ? name : new File(path).getName();
        }

        @Override
        public boolean isValid() {
            return !TextUtils.isEmpty(path) && new File(path).isFile();
        }
    }

    static class Video extends Item implements IVideo {
        final long duration;

        Video(long duration) {
            this.duration = duration;
        }

        @Override
        public long getDuration() {
            return duration;
        }
    }

    static class ItemList implements IImageList {
        private final List<Item> items;

        ItemList(List<Item> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IImage getImageAt(int index) {
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        @Override
        public HashMap<String, String> getBucketIds() {
            LinkedHashMap<String, String> ids = new LinkedHashMap<>();
            for (Item i : items) if (i.bucketId != null && !ids.containsKey(i.bucketId)) ids.put(i.bucketId, i.bucketName);
            return ids;
        }

        @Override
        public void close() {
            items.clear();
        }
    }
}
