/*
 * Lists the media files of one bucket, or of all buckets, for images, videos or both, and hands
 * them to a callback as MediaFile entries sorted newest taken first. loadMediaFiles stores the
 * bucket id first, because getSelection and getSelectionArgs read it while the query is assembled.
 * Those two methods must add their clauses and arguments in the same order. It reports
 * synchronously and only when the resolver returns a cursor, so setCallback has to come first.
 */
package com.welbetec.glalbum.query;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.welbetec.glalbum.MediaSelectConfig;
import com.welbetec.glalbum.entity.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class MediaLoader extends QueryBase {

    private Context context;

    private MediaSelectConfig.SelectType selectType;

    /**
     * Set by each loadMediaFiles call and null until then, so the query builders must not run
     * before it.
     */
    private String bucketId;

    public MediaLoader(Context context, MediaSelectConfig.SelectType selectType)
    {
        this.context = context;
        this.selectType = selectType;
    }

    protected String[] getProjection() {
        return new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATE_TAKEN,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.MediaColumns.DURATION
        };
    }

    protected Uri getUri() {
        return MediaStore.Files.getContentUri("external");
    }

    // A bucket id of "-1" means all buckets
    protected String getSelection() {
        String baseCondition;
        if (selectType == MediaSelectConfig.SelectType.ALL){
            baseCondition = "(" + MEDIA_TYPE + "=?" + " or "
                    + MEDIA_TYPE + "=?" + ") AND "
                    + MediaStore.MediaColumns.SIZE + ">0";
        }else {
            baseCondition = MEDIA_TYPE + "=?" + " AND "
                    + MediaStore.MediaColumns.SIZE + ">0";
        }
        // Example: VIDEO with bucket "123" gives media_type=? AND _size>0 AND bucket_id=? with
        // arguments 3 and 123.
        if(!bucketId.equals("-1")){
            baseCondition += " AND " + BUCKET_ID + "=?";
        }
        return baseCondition;
    }

    protected String[] getSelectionArgs() {
        List<String> selectionList = new ArrayList<>();
        switch (selectType)
        {
            case IMAGE:
            {
                selectionList.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
            }
            break;
            case VIDEO:
            {
                selectionList.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
            }
            break;
            default:
            {
                selectionList.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
                selectionList.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
            }
        }
        // The bucket argument is appended last, after the media type values, to match the clause
        // order in getSelection.
        if(!bucketId.equals("-1")){
            selectionList.add(bucketId);
        }
        return selectionList.toArray(new String[0]);
    }

    protected String getSortOrder() {
        return MediaStore.Files.FileColumns.DATE_TAKEN + " desc";
    }

    public void loadMediaFiles(String bucketId)
    {
        this.bucketId = bucketId;
        Cursor cursor = context.getContentResolver().query(
                getUri(),
                getProjection(),
                getSelection(),
                getSelectionArgs(),
                getSortOrder()
        );
        List<MediaFile> mediaFiles = new ArrayList<>();
        if (cursor != null)
        {
            while (cursor.moveToNext()){
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                // Duration is in milliseconds, and MediaAdapter shows it only when positive.
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));

                MediaFile mediaFile = new MediaFile();
                // This content URI, built from the row id, is what MediaAdapter loads as the
                // thumbnail.
                Uri uri = ContentUris.withAppendedId(getUri(),id);
                mediaFile.setUri(uri);
                mediaFile.setPath(path);
                mediaFile.setDisplayName(name);
                mediaFile.setDateModified(dateModified);
                mediaFile.setDuration(duration);
                mediaFile.setSize(size);
                // Each file carries the loader's select type, not its own media type, so under ALL
                // both images and videos are tagged ALL.
                mediaFile.setSelectType(selectType);

                mediaFiles.add(mediaFile);
            }
            cursor.close();
            // The list may be empty when nothing matches, and the callback still fires.
            callback.onResult(mediaFiles);
        }
    }

    private Callback2<MediaFile> callback;

    public void setCallback(Callback2<MediaFile> callback) {
        this.callback = callback;
    }
}
