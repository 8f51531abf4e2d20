/*
 * Lists the device's videos grouped by folder and returns the ones the user picks to the caller.
 * An AsyncQueryHandler asks MediaStore for videos with a positive duration. Its callback fills
 * mMediaVideos, groups them into mMediaBuckets with the "Camera" folder at the head, refreshes the
 * adapter and opens MediaPickerActivity on the first bucket at once. When the picker returns
 * paths, onActivityResult maps them back to MediaVideo objects, saves each one's first frame as a
 * JPEG and finishes with that list. onCreate must run initParams before initData, and initView
 * before initData, because the query callback uses the adapter and the state view.
 */
package cn.com.syrerel.modern.module.trial.videopicker;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.trial.videopicker.common.MediaOptions;
import cn.com.syrerel.modern.module.trial.videopicker.pojo.MediaBucket;
import cn.com.syrerel.modern.module.trial.videopicker.pojo.MediaVideo;
import cn.com.syrerel.modern.module.trial.videopicker.utils.DisplayUtils;
import cn.com.syrerel.modern.widgets.views.UEView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：视频选择界面
 */
public class MediaPickerListActivity extends AppCompatActivity implements View.OnClickListener {

    /******************* 界面Views ***********************/
    //返回按钮
    private FrameLayout mFlayoutBack;
    //取消按钮
    private TextView mTvCancle;
    /**
     * State view that shows loading until the query callback either hides it or switches it to its
     * no-data state.
     */
    private UEView mUeView;

    //界面列表
    private RecyclerView mRvVideos;
    /**
     * Holds the same list instance as mMediaBuckets, so the query callback only has to fill that
     * list and call notifyDataSetChanged.
     */
    private BaseAdapter mBaseAdapter;


    /**
     * One entry per folder in order of first appearance in the cursor, except that a "Camera"
     * folder is inserted at index 0.
     */
    private List<MediaBucket> mMediaBuckets = new ArrayList<>();
    /**
     * Every queried video in cursor order; getSelectMediaVideo searches it to turn returned paths
     * back into objects.
     */
    private List<MediaVideo> mMediaVideos = new ArrayList<>();

    public MediaOptions mMediaOptions;

    //最多选择Video数量
    private int maxSelectCount = 3;
    //申请视频选择
    public static final int MEDIA_PICKER_REQUEST_CODE = 0X25;
    //未选择返回码
    public static final int MEDIA_PICKER_RESULT_CODE_UNSELECTED = 0X29;

    //Video文件地址集合
    public static final String KEY_VIDEO_PATH_LIST = "key_video_picker";

    /**
     * Intent extra read by initParams; when it is absent the limit stays at 3.
     */
    public static final String KEY_INTENT_MAX_SELECT_COUNT = "maxSelectCount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker_list);
        initParams();
        initView();
        initListener();
        initData();
    }

    private void initParams() {
        if (getIntent() != null) {
            maxSelectCount = getIntent().getIntExtra(KEY_INTENT_MAX_SELECT_COUNT, 3);
        }
    }

    /**
     * 功能描述 监听器
     */
    private void initListener() {
        mFlayoutBack.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);
    }

    /**
     * 功能描述 获取初始数据
     */
    private void initData() {
        // init replaces the shared selection list, so each opening starts with nothing selected
        // and with this screen's limit.
        mMediaOptions = MediaOptions.getInstance();
        mMediaOptions.init(maxSelectCount);
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        // Skips rows whose duration is 0 or less.
        String selection = MediaStore.Video.Media.DURATION + ">0";
        MediaAsyncQueryHandler asyncQueryHander =
                new MediaAsyncQueryHandler(this.getContentResolver());
        // Token 0 is the only token onQueryComplete handles; a null sort order leaves row order,
        // and so folder order, to the provider.
        asyncQueryHander.startQuery(0, null, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, null, null);
    }

    @Override
    public void onClick(View v) {
        // Both buttons end in onBackPressed, which finishes without setting a result, so the
        // caller gets RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.flayout_back://返回
            case R.id.tv_cancle://取消选择
                onBackPressed();
                break;
        }
    }

    private void initView() {
        mRvVideos = (RecyclerView) findViewById(R.id.rv_videos);
        mRvVideos.setAdapter(mBaseAdapter = new BaseAdapter(mMediaBuckets));
        mRvVideos.setLayoutManager(new LinearLayoutManager(this));
        mRvVideos.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converts 5dp to pixels rounded to nearest, e.g. density 3 gives 15.5, truncated to
            // 15.
            int padding = (int) (5 * MediaPickerListActivity.this.getResources().getDisplayMetrics().density + 0.5f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childLayoutPosition = parent.getChildLayoutPosition(view);
                int childCount = state.getItemCount();
                // Only the last row gets bottom spacing; other rows keep the default zero offsets.
                if (childLayoutPosition == childCount - 1)
                    outRect.bottom = padding;
            }
        });
        mFlayoutBack = (FrameLayout) findViewById(R.id.flayout_back);
        mTvCancle = (TextView) findViewById(R.id.tv_cancle);

        mUeView = (UEView) findViewById(R.id.ue_view);
        mUeView.showLoading();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 功能描述：创建一个带返回值的打开此Activity的intent，requestCode为MEDIA_PICKER_REQUEST_CODE
     *
     * @param context
     * @param maxSelectCount 最多选择数量
     */
    public static void openForResult(Activity context, int maxSelectCount) {
        // The caller later receives this screen's result under MEDIA_PICKER_REQUEST_CODE.
        Intent intent = new Intent(context, MediaPickerListActivity.class);
        intent.putExtra(KEY_INTENT_MAX_SELECT_COUNT, maxSelectCount);
        context.startActivityForResult(intent, MEDIA_PICKER_REQUEST_CODE);
    }

    /**
     * 回调方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the screen finishes either way; a result is set only when the returned path
        // list is non-empty, otherwise the caller sees RESULT_CANCELED.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case MEDIA_PICKER_REQUEST_CODE:
                    ArrayList<String> mSelectVideoPaths = data.getStringArrayListExtra(KEY_VIDEO_PATH_LIST);
                    if (mSelectVideoPaths != null && !mSelectVideoPaths.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra(KEY_VIDEO_PATH_LIST, getSelectMediaVideo(mSelectVideoPaths));
                        setResult(RESULT_OK, intent);
                    }
                    onBackPressed();
                    break;
            }
        else if (resultCode == MEDIA_PICKER_RESULT_CODE_UNSELECTED) {
            switch (requestCode) {
                case MEDIA_PICKER_REQUEST_CODE:
                    onBackPressed();
                    break;
            }
        }
    }

    /**
     * 功能描述：根据视频路径获取选择的视频
     *
     * @param selectMediaVideoPaths
     * @return
     */
    private ArrayList<MediaVideo> getSelectMediaVideo(ArrayList<String> selectMediaVideoPaths) {
        // Each returned path is compared with every queried video, so a path matching several
        // entries adds each of them, and each match extracts and writes a frame synchronously.
        ArrayList<MediaVideo> mSelectMediaVideos = new ArrayList<>();
        for (int i = 0; i < selectMediaVideoPaths.size(); i++) {
            String selectMediaVideoPath = selectMediaVideoPaths.get(i);
            for (int j = 0; j < mMediaVideos.size(); j++) {
                MediaVideo mMediaVideo = mMediaVideos.get(j);
                if (mMediaVideo.data.equals(selectMediaVideoPath)) {
                    // Stores the thumbnail path on the shared MediaVideo object itself, so it
                    // stays set in mMediaVideos too.
                    mMediaVideo.imagePath = saveImage(getVideoFirstFrame(mMediaVideo.data));
                    mSelectMediaVideos.add(mMediaVideos.get(j));
                }
            }
        }
        return mSelectMediaVideos;
    }

    class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {

        private List<MediaBucket> mDatas;

        public BaseAdapter(List<MediaBucket> mDatas) {
            this.mDatas = mDatas;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_selector_list_layout, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final MediaBucket mData = mDatas.get(position);
            if (mData != null) {
                // The cover is loaded from the file path of the first video seen in that folder.
                Glide.with(MediaPickerListActivity.this).load(mData.data).into(holder.mIvCover);
                holder.mTvBucketName.setText(mData.bucket_display_name);
                holder.mTvCount.setText("(" + mData.count + ")");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the picker on this folder's videos; its result comes back to
                        // onActivityResult.
                        MediaPickerActivity.openForResult(MediaPickerListActivity.this, mData.mediaBucketVideos);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            //本接口视频封面显示
            public ImageView mIvCover;
            public TextView mTvBucketName;
            public TextView mTvCount;

            public ViewHolder(View itemView) {
                super(itemView);
                mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
                mTvBucketName = (TextView) itemView.findViewById(R.id.tv_bucket_name);
                mTvCount = (TextView) itemView.findViewById(R.id.tv_count);
            }
        }
    }

    class MediaAsyncQueryHandler extends AsyncQueryHandler {

        public MediaAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // A null cursor leaves the loading state showing.
            if (cursor != null && token == 0) {

                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and the no-data state is shown.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                    String bucket_display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

                    int bucket_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));

                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));

                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));

                    MediaVideo mMediaVideo = new MediaVideo();
                    mMediaVideos.add(mMediaVideo);
                    mMediaVideo.id = id;
                    mMediaVideo.data = data;
                    mMediaVideo.duration = duration;
                    mMediaVideo.bucket_display_name = bucket_display_name;
                    mMediaVideo.bucket_id = bucket_id;
                    mMediaVideo.width = width;
                    mMediaVideo.height = height;

                    MediaBucket mMediaBucket = null;

                    // Linear search by bucket id; a bucket is only created when none matches, so
                    // at most one entry per id exists.
                    for (MediaBucket mediaBucket : mMediaBuckets)
                        if (mediaBucket.bucket_id == bucket_id) {
                            mMediaBucket = mediaBucket;
                        }
                    if (mMediaBucket == null) {
                        mMediaBucket = new MediaBucket();
                        mMediaBucket.bucket_id = bucket_id;
                        mMediaBucket.data = data;
                        mMediaBucket.bucket_display_name = bucket_display_name;
                        mMediaBucket.mediaBucketVideos = new ArrayList<>();
                        // Putting Camera at index 0 makes it the folder that opens automatically
                        // below.
                        if ("Camera".equals(bucket_display_name))
                            mMediaBuckets.add(0, mMediaBucket);
                        else
                            mMediaBuckets.add(mMediaBucket);
                    }
                    mMediaBucket.mediaBucketVideos.add(mMediaVideo);
                    // count stays equal to the size of mediaBucketVideos and is what the row shows
                    // in parentheses.
                    mMediaBucket.count++;
                    cursor.moveToNext();
                }
                cursor.close();

                if (mMediaBuckets != null && !mMediaBuckets.isEmpty()) {
                    mUeView.hideAll();
                    mBaseAdapter.notifyDataSetChanged();
                    // Goes straight into the first folder's video grid, with this list left behind
                    // it for going back.
                    MediaPickerActivity.openForResult(MediaPickerListActivity.this, mMediaBuckets.get(0).mediaBucketVideos);
                } else
                    mUeView.showNoData();
            }
        }
    }

    /**
     * Deletes only the files directly inside the "videpicker" folder, then the folder itself; the
     * folder delete fails if a subfolder remains.
     */
    public void clearVdieoPickerDir() {
        File videPicker = new File(Environment.getExternalStorageDirectory(), "videpicker");
        if (videPicker.exists()) {
            File[] files = videPicker.listFiles();
            if (files != null)
                for (File f : files)
                    f.delete();
            videPicker.delete();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by the current millisecond, so two saves in
     * the same millisecond share one name and the second overwrites the first.
     */
    public String saveImage(Bitmap bmp) {
        File videPicker = new File(Environment.getExternalStorageDirectory(), "videpicker");
        if (!videPicker.exists())
            videPicker.mkdir();
        // 首先保存图片
        String fileName = System.currentTimeMillis() + ".jpg";
        String path = Environment.getExternalStorageDirectory() + File.separator + "videpicker" + File.separator + fileName;
        File file = new File(videPicker, fileName);
        // The path is returned even when there is no bitmap or the write fails, so it may point to
        // a file that does not exist.
        if (bmp == null)
            return path;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Returns a frame near the start of the video, or null if none can be decoded; the retriever
     * is released on every path, including when setDataSource throws.
     */
    public Bitmap getVideoFirstFrame(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            Bitmap bmp = mmr.getFrameAtTime();
            return bmp;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
