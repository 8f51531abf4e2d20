/*
 * Plain holder grouping one bucket's id, display name, data string, item count and its list of
 * videos.
 */
package cn.com.syrerel.modern.module.trial.videopicker.pojo;

import java.util.ArrayList;

public class MediaBucket {
    public int bucket_id;
    public String bucket_display_name;
    public String data;
    public int count;
    public ArrayList<MediaVideo> mediaBucketVideos;

}
