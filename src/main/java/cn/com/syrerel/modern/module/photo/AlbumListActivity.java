/*
 * Shows every image of every album on the device in a four-column grid and lets the user tick up
 * to a limit. onCreate flattens the albums into paths, and the grid's adapter draws each path with
 * a checkbox that mirrors selected. A tap toggles the path in selected and redraws the grid. The
 * toolbar's right text hands selected back as the result and closes the screen.
 */
package cn.com.syrerel.modern.module.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ImageBucket;
import cn.com.syrerel.modern.model.ImageItem;
import cn.com.syrerel.modern.module.avatar.AlbumHelper;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from every album on the device, at most "maxPhotoCount" less "currPhotoCount".
 * "完成" returns the picked paths, in the order picked, as the String list "photoList".
 */
public class AlbumListActivity extends CustomToolbarActivity {

    /**
     * Flat list of image file paths over all buckets; a grid position indexes it directly, and
     * PhotoAdapter reads it.
     */
    private List<String> paths = new ArrayList<String>();
    /**
     * Picked paths in tap order, held as an ArrayList because putStringArrayListExtra takes one.
     */
    private ArrayList<String> selected = new ArrayList<String>();
    /**
     * How many more photos may be picked: maxPhotoCount less currPhotoCount, each 0 when absent.
     * With 9 and 3 the limit is 6; a limit of 0 or below refuses every new pick.
     */
    private int limit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("maxPhotoCount", 0) - getIntent().getIntExtra("currPhotoCount", 0);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("选照片").setRightTextView("完成");
        AlbumHelper albumHelper = AlbumHelper.getHelper();
        albumHelper.init(this);
        for (ImageBucket bucket : albumHelper.getImagesBucketList(true)) {
            for (ImageItem item : bucket.imageList) {
                paths.add(item.getImagePath());
            }
        }
        final PhotoAdapter adapter = new PhotoAdapter();
        GridView gridView = new GridView(this);
        gridView.setNumColumns(4);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A path that is already picked is dropped, which works even at the limit. A new
                // path is added only while fewer than limit are picked; otherwise a toast names
                // the limit and nothing changes.
                String path = paths.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= limit) {
                    ToastUtils.showShort(AlbumListActivity.this, "最多只能选择" + limit + "张图片！");
                } else {
                    selected.add(path);
                }
                // Redraws every cell so each checkbox again matches selected.
                adapter.notifyDataSetChanged();
            }
        });
        setContentView(gridView);
        customToolbar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("photoList", selected));
                finish();
            }
        });
    }

    /**
     * Builds each cell fresh from paths and selected, so notifyDataSetChanged alone is enough to
     * show the current picks.
     */
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(AlbumListActivity.this);
            ImageView imageView = new ImageView(AlbumListActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cell height is a quarter of the screen width, so with four columns the images
            // come out about square.
            cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenWidth(AlbumListActivity.this) / 4));
            CheckBox checkBox = new CheckBox(AlbumListActivity.this);
            // The checkbox takes no clicks or focus, so a tap reaches the grid's item click
            // listener, which alone changes selected.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            checkBox.setChecked(selected.contains(paths.get(position)));
            cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            UniversalImageLoadTool.disPlay("file://" + paths.get(position), imageView);
            return cell;
        }
    }
}
