/*
 * Shows the albums built by AlbumHelper as rows made in code, one per bucket: the album's newest
 * image as a square cover, then its name with its image count. replaceAll swaps in the list that
 * getCount and getView read by position.
 */
package cn.com.syrerel.modern.module.avatar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.model.ImageBucket;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per album: its newest image and "name (count)".
 */
public class SystemAlbumListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so the list shows no rows until replaceAll is called.
     */
    private List<ImageBucket> data = new ArrayList<ImageBucket>();

    public SystemAlbumListAdapter(Context context) {
        this.context = context;
    }

    public void replaceAll(List<ImageBucket> list) {
        // A null list is kept as it is and gives zero rows through getCount.
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cover side in pixels for 64dp; the name's left padding is a quarter of it, 16dp.
        int size = DisplayUtils.dip2px(context, 64);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(cover, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setPadding(size / 4, 0, 0, 0);
        row.addView(name);

        ImageBucket bucket = data.get(position);
        name.setText(bucket.bucketName + " (" + bucket.imageList.size() + ")");
        // AlbumHelper makes a bucket only when adding an image and adds them newest first, so
        // index 0 exists and is the newest image.
        UniversalImageLoadTool.disPlay("file://" + bucket.imageList.get(0).getImagePath(), cover);
        return row;
    }
}
