/*
 * Lists the albums (media buckets) on external storage for images, videos or both, and hands them
 * to a callback as MediaInfo2 entries with a cover URI, label, timestamp and file count.
 * loadAlbums runs one ContentResolver query built from getProjection, getSelection,
 * getSelectionArgs and getSortOrder, which switch strategy by SDK level. Before Android Q the
 * database groups rows by bucket and counts them; from Q on every matching file is returned and
 * grouped in code. The result list always starts with a synthetic entry holding the total count,
 * and setCallback must be called before loadAlbums, which reports synchronously.
 */
package com.welbetec.glalbum.query;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.welbetec.glalbum.MediaSelectConfig;
import com.welbetec.glalbum.entity.MediaInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbumLoader extends QueryBase {

    /**
     * Alias of the COUNT(*) column, read back by name in the pre-Q branch of loadAlbums.
     */
    private String countAlias = "count";

    private final MediaSelectConfig.SelectType selectType;

    private Context context;

    public AlbumLoader(Context context, MediaSelectConfig.SelectType type)
    {
        this.selectType = type;
        this.context = context;
    }

    protected String[] getProjection() {
        // From Android Q on, albums are counted in code instead of with COUNT(*)
        if(isAndroidQ()) {
            // Without grouping, one row per matching file comes back and loadAlbums tallies them
            // per BUCKET_ID.
            return new String[]{
                    MediaStore.Files.FileColumns._ID,
                    BUCKET_ID,
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATE_ADDED,
                    MediaStore.Files.FileColumns.MIME_TYPE
            };
        }else {
            // Grouped by bucket through the selection, each row is one bucket and COUNT(*) is its
            // number of files.
            return new String[]{
                    MediaStore.Files.FileColumns._ID,
                    BUCKET_ID,
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATE_ADDED,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    "COUNT(*)" + " AS " + countAlias
            };
        }
    }

    protected Uri getUri() {
        // The Files table holds both images and videos, so one URI serves every select type.
        return MediaStore.Files.getContentUri("external");
    }

    // Before Android Q the selection closes the WHERE clause early to append a GROUP BY on the bucket
    protected String getSelection() {
        String baseCondition;
        if (selectType == MediaSelectConfig.SelectType.ALL){
            // Example pre-Q with ALL: the resolver's WHERE clause becomes (media_type=? or
            // media_type=?) AND _size>0) GROUP BY (bucket_id), which balances only because the
            // selection is wrapped in parentheses; zero-size files are left out.
            baseCondition = isAndroidQ()?
                    "(" + MEDIA_TYPE + "=?" + " or "
                        + MEDIA_TYPE + "=?" + ") AND "
                            + MediaStore.MediaColumns.SIZE + ">0":
                    "(" + MEDIA_TYPE + "=?" + " or "
                        + MEDIA_TYPE + "=?" + ") AND "
                        + MediaStore.MediaColumns.SIZE + ">0" +
                ") GROUP BY (" + BUCKET_ID;
            return baseCondition;
        }

        // IMAGE and VIDEO need a single placeholder, matched by the one-element array from
        // getSelectionArgs.
        baseCondition = isAndroidQ()?
                MEDIA_TYPE + "=?" + " AND "
                        + MediaStore.MediaColumns.SIZE + ">0":
                MEDIA_TYPE + "=?" + " AND "
                + MediaStore.MediaColumns.SIZE + ">0" +
                ") GROUP BY (" + BUCKET_ID;

        return baseCondition;
    }

    protected String[] getSelectionArgs() {
        String[] selectionArgs;
        // Arguments fill the placeholders of getSelection in order: the image type, the video
        // type, or both for the default branch.
        switch (selectType)
        {
            case IMAGE:
            {
                selectionArgs = new String[]{
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                };
            }
            break;
            case VIDEO:
            {
                selectionArgs = new String[]{
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                };
            }
            break;
            default:
            {
                selectionArgs = new String[]{
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                };
            }
        }
        return selectionArgs;
    }

    protected String getSortOrder() {
        // Newest taken first, so in the Q branch the first row seen for a bucket is its most
        // recent file, which becomes the cover.
        return MediaStore.Files.FileColumns.DATE_TAKEN + " desc";
    }

    public void loadAlbums()
    {
        Cursor cursor = context.getContentResolver().query(
                getUri(),
                getProjection(),
                getSelection(),
                getSelectionArgs(),
                getSortOrder()
        );

        List<MediaInfo2> albums = new ArrayList<>();
        int totalCount = 0;
        if (cursor != null)
        {
            if (isAndroidQ()){
                // Count the files of each bucket, then take the first row of each bucket as the album
                Map<Long,Integer>counts = new HashMap<>();
                // First pass tallies rows per bucket; for example, rows in buckets A, B, A give
                // counts A=2 and B=1.
                while (cursor.moveToNext()){
                    long bucketID = cursor.getLong(cursor.getColumnIndex(BUCKET_ID));
                    Integer curCount = counts.get(bucketID);
                    Integer prepareCount = (curCount == null) ? 1 : curCount + 1;
                    counts.put(bucketID, prepareCount);
                }
                // Second pass from the top: the first row of each bucket builds its album, and
                // addIds skips that bucket's later rows, so the example yields A(2) then B(1) and
                // adds 3 to totalCount.
                if (cursor.moveToFirst()){
                    Set<Long> addIds = new HashSet<>();
                    do {
                        long bucketID =cursor.getLong(cursor.getColumnIndex(BUCKET_ID));
                        if(!addIds.contains(bucketID)){
                            long mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            String bucketDisName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
                            Integer curCount = counts.get(bucketID);
                            MediaInfo2 album = new MediaInfo2();
                            // The cover URI is the Files content URI with the media id appended.
                            Uri imageUri = ContentUris.withAppendedId(getUri(), mediaId);
                            album.setImageUri(imageUri);
                            album.setKey(Long.toString(bucketID));
                            album.setLabel(bucketDisName);
                            album.setTimestamp(dateAdded);
                            // Falls back to 0 if the bucket has no tally.
                            album.setCount(curCount == null ? 0 : curCount);
                            albums.add(album);
                            addIds.add(bucketID);

                            totalCount += album.getCount();
                        }
                    }while (cursor.moveToNext());
                }
            }else {
                // Each grouped row is already one album, with its size in the count alias column.
                while (cursor.moveToNext()) {
                    long mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    long bucketID = cursor.getLong(cursor.getColumnIndex(BUCKET_ID));
                    String bucketDisName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
                    int count = cursor.getInt(cursor.getColumnIndex(countAlias));
                    MediaInfo2 album = new MediaInfo2();
                    Uri imageUri = ContentUris.withAppendedId(getUri(), mediaId);
                    album.setImageUri(imageUri);
                    album.setKey(Long.toString(bucketID));
                    album.setLabel(bucketDisName);
                    album.setTimestamp(dateAdded);
                    album.setCount(count);

                    albums.add(album);
                    totalCount += album.getCount();
                }
            }
            // The cursor is closed before the callback, so consumers receive only the built
            // objects.
            cursor.close();

            // The aggregate entry has no key, image URI or timestamp, only a label and the summed
            // count, and index 0 puts it at the head of the list.
            MediaInfo2 allAlbum = new MediaInfo2();
            allAlbum.setLabel("全部");
            allAlbum.setCount(totalCount);
            albums.add(0, allAlbum);

            // Called synchronously on the caller's thread; when the query returns a null cursor
            // this is skipped, so the callback never fires.
            callback.onResult(albums);
        }
    }

    private Callback2<MediaInfo2> callback;

    public void setCallback(Callback2<MediaInfo2> callback) {
        this.callback = callback;
    }

    private static boolean isAndroidQ(){
        // Q is API level 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
