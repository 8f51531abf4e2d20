package cn.com.syrerel.modern.module.avatar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.com.syrerel.modern.model.ImageBucket;
import cn.com.syrerel.modern.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store, grouped into albums (buckets). One instance is
 * shared, so the album list read by one screen serves the next.
 */
public class AlbumHelper {

    private static AlbumHelper instance;
    private ContentResolver contentResolver;
    private List<ImageBucket> bucketList;

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * The albums that hold images, in the order of their newest image. The media store is read
     * again when refresh is set or on first use.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || bucketList == null) {
            Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageBucket bucket = buckets.get(cursor.getString(1));
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketId = cursor.getString(1);
                        bucket.bucketName = cursor.getString(2);
                        bucket.imageList = new ArrayList<ImageItem>();
                        buckets.put(bucket.bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.setImagePath(cursor.getString(0));
                    bucket.imageList.add(item);
                }
                cursor.close();
            }
            bucketList = new ArrayList<ImageBucket>(buckets.values());
        }
        return bucketList;
    }

    /**
     * The images of one album, each marked selected when its path is in selectedImages.
     */
    public ArrayList<ImageItem> getImageListByBucketId(String bucketId, ArrayList<String> selectedImages) {
        ArrayList<ImageItem> list = new ArrayList<ImageItem>();
        for (ImageBucket bucket : getImagesBucketList(false)) {
            if (TextUtils.equals(bucket.bucketId, bucketId)) {
                for (ImageItem item : bucket.imageList) {
                    item.setSelected(selectedImages != null && selectedImages.contains(item.getImagePath()));
                    list.add(item);
                }
            }
        }
        return list;
    }
}
