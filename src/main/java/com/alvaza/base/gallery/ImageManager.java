/*
 * The allPhotos, allVideos and allMedia factories build an ImageListParam whose inclusion bits
 * decide which MediaStore tables makeImageList queries. Each query appends MediaItem or VideoItem
 * objects, holding id, path, modification time, bucket and, for videos, duration, to one shared
 * list. That list is sorted by modification time as a whole, so images and videos interleave, and
 * is then wrapped in a MediaList that serves items by index and builds the album map on demand.
 * mBucketId is the only public field, so callers set it after a factory call to narrow the query
 * to one album.
 */
package com.alvaza.base.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 查询系统媒体库中的图片、视频
 */
public class ImageManager {

    private static final String TAG = "ImageManager";

    /**
     * Bit flags combined with OR in mInclusion, so 3 means images and videos.
     */
    private static final int INCLUDE_IMAGES = 1;
    private static final int INCLUDE_VIDEOS = 2;

    /**
     * 查询条件
     */
    public static class ImageListParam {
        /**
         * 只查此相册；空时查全部
         */
        public String mBucketId;
        /**
         * 是否查外部存储（false 时只查内部存储）
         */
        boolean mExternal;
        /**
         * 按修改时间从新到旧
         */
        boolean mDescending;
        /**
         * Bitmask of INCLUDE_IMAGES and INCLUDE_VIDEOS, set only through the factories.
         */
        int mInclusion;

        /**
         * Package-private, so outside code gets instances only from the static factories.
         */
        ImageListParam(int inclusion, boolean external, boolean descending) {
            mInclusion = inclusion;
            mExternal = external;
            mDescending = descending;
        }
    }

    /**
     * @param storageAvailable 外部存储可用（false 时只查内部存储）
     * @param descending       从新到旧
     */
    public static ImageListParam allPhotos(boolean storageAvailable, boolean descending) {
        return new ImageListParam(INCLUDE_IMAGES, storageAvailable, descending);
    }

    /**
     * 所有图片，从新到旧
     */
    public static ImageListParam allPhotos(boolean storageAvailable) {
        return allPhotos(storageAvailable, true);
    }

    public static ImageListParam allVideos(boolean storageAvailable, boolean descending) {
        return new ImageListParam(INCLUDE_VIDEOS, storageAvailable, descending);
    }

    /**
     * 图片和视频
     */
    public static ImageListParam allMedia(boolean storageAvailable, boolean descending) {
        return new ImageListParam(INCLUDE_IMAGES | INCLUDE_VIDEOS, storageAvailable, descending);
    }

    /**
     * 按条件查询；媒体库不可用时为空列表
     */
    public static IImageList makeImageList(ContentResolver resolver, ImageListParam param) {
        ArrayList<MediaItem> items = new ArrayList<>();
        if ((param.mInclusion & INCLUDE_IMAGES) != 0) {
            // Images are queried first and videos are appended to the same list; the sort below
            // sets the final order.
            query(resolver, param, false, items);
        }
        if ((param.mInclusion & INCLUDE_VIDEOS) != 0) {
            query(resolver, param, true, items);
        }
        final boolean descending = param.mDescending;
        // Collections.sort is stable, so items with equal modification times keep images before
        // videos, each in cursor order.
        Collections.sort(items, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                // Long.compare avoids overflow from subtracting timestamps; for times 100 and 200
                // it gives -1, which descending flips to 1 so 200 comes first.
                int r = Long.compare(o1.mDateModified, o2.mDateModified);
                return descending ? -r : r;
            }
        });
        return new MediaList(items);
    }

    private static void query(ContentResolver resolver, ImageListParam param, boolean video, ArrayList<MediaItem> items) {
        Uri uri;
        if (video) {
            uri = param.mExternal ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        } else {
            uri = param.mExternal ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        String selection = null;
        String[] args = null;
        if (!TextUtils.isEmpty(param.mBucketId)) {
            // The bucket id is passed as a bound argument, not concatenated into the SQL, and the
            // same column name is used for both tables.
            selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
            args = new String[]{param.mBucketId};
        }
        Cursor cursor = null;
        try {
            // No sort order is requested because the combined list is sorted afterwards.
            cursor = resolver.query(uri, projection, selection, args, null);
            if (cursor == null) {
                // A null cursor leaves the list unchanged, which yields an empty result when
                // nothing else was added.
                return;
            }
            while (cursor.moveToNext()) {
                MediaItem item = video ? new VideoItem() : new MediaItem();
                // Column indexes follow the projection order, so index 5 exists only in the video
                // projection.
                item.mId = cursor.getLong(0);
                item.mDataPath = cursor.getString(1);
                item.mDateModified = cursor.getLong(2);
                item.mBucketId = cursor.getString(3);
                item.mBucketName = cursor.getString(4);
                if (video) {
                    ((VideoItem) item).mDuration = cursor.getLong(5);
                }
                items.add(item);
            }
        } catch (Exception e) {
            // An error stops this table's query but keeps the items already read and any from the
            // other table.
            LogUtil.e(TAG, "query: " + uri + " " + e);
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released even after an exception.
                cursor.close();
            }
        }
    }

    private static class MediaItem implements IImage {
        long mId;
        String mDataPath;
        long mDateModified;
        String mBucketId;
        String mBucketName;

        @Override
        public long getId() {
            return mId;
        }

        @Override
        public String getDataPath() {
            return mDataPath;
        }

        @Override
        public boolean isValid() {
            // Items with a null or empty path are still kept in the list; callers use this to skip
            // them.
            return !TextUtils.isEmpty(mDataPath);
        }
    }

    private static class VideoItem extends MediaItem implements IVideo {
        long mDuration;

        @Override
        public long getDuration() {
            return mDuration;
        }
    }

    private static class MediaList implements IImageList {
        private final ArrayList<MediaItem> mItems;

        MediaList(ArrayList<MediaItem> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public IImage getImageAt(int index) {
            // Out-of-range indexes return null instead of throwing.
            return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
        }

        @Override
        public Map<String, String> getBucketIds() {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (MediaItem item : mItems) {
                // containsKey keeps the first name seen even when that name is null, and lets a
                // null bucket id serve as a key.
                if (!map.containsKey(item.mBucketId)) {
                    map.put(item.mBucketId, item.mBucketName);
                }
            }
            return map;
        }

        @Override
        public void close() {
            // Clears the shared list, so afterwards getCount is 0 and getImageAt returns null.
            mItems.clear();
        }
    }
}
