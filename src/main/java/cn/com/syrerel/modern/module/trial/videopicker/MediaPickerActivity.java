/*
 * Shows the videos passed in by openForResult in a four-column grid and lets the user pick up to
 * MediaOptions.maxSelectCount of them; the chosen data paths live in the shared MediaOptions
 * singleton list mSelectVideos. Each cell shows a cover and an mm:ss duration. Videos longer than
 * 60 seconds get no selector and a dim overlay, and tapping a shorter video opens
 * VideoPreviewActivity. Toggling a selector changes the shared list, refreshes the counter and the
 * ensure button, then rebinds every cell so the selection numbers and the lock at the limit stay
 * current. Ensure returns the paths under key_video_picker with RESULT_OK, and cancel returns
 * RESULT_CODE_BACK.
 */
package cn.com.syrerel.modern.module.trial.videopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.trial.videopicker.common.MediaOptions;
import cn.com.syrerel.modern.module.trial.videopicker.pojo.MediaVideo;
import cn.com.syrerel.modern.module.trial.videopicker.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaPickerActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MediaPickerActivity";

    private RecyclerView mRvVideos;
    private FrameLayout mFlayoutBack;
    private TextView mTvCancle;
    private TextView mTvEnsure;
    private TextView mTvSelectedCount;
    private UEView mUeView;

    /**
     * initParams replaces this with the intent's list, which can be null; getItemCount and
     * initData both handle null.
     */
    private List<MediaVideo> mMediaVideoList = new ArrayList<>();

    /**
     * Also decides which positions the item decoration treats as the first row.
     */
    private int spanCount = 4;//每行显示视频的个数
    private int padding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selector);
        // Order matters: initParams must load the list before initView hands it to the adapter,
        // and initView must find the views before initListener and initData use them.
        initParams();
        initView();

        initListener();
        initData();
    }

    /**从上个界面取得视频列表数据*/
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mMediaVideoList = intent.getParcelableArrayListExtra("key_bucket_data");
        }
    }

    /**
     * The result comes back to the caller's onActivityResult under
     * ConstantsModern.REQ_CODE_VIDEO_PICKER.
     */
    public static void openForResult(Activity context, ArrayList<MediaVideo> mMediaVideos) {
        Intent intent = new Intent(context, MediaPickerActivity.class);
        intent.putParcelableArrayListExtra("key_bucket_data", mMediaVideos);
        context.startActivityForResult(intent, ConstantsModern.REQ_CODE_VIDEO_PICKER);
    }

    private void initListener() {
        mFlayoutBack.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);
        mTvEnsure.setOnClickListener(this);
    }

    private void initView() {
        // Ten dp converted to pixels, used as the vertical gap between rows.
        padding = DisplayUtils.dp2px(this, 10);
        mRvVideos = (RecyclerView) findViewById(R.id.rv_videos);
        mRvVideos.setLayoutManager(new GridLayoutManager(this, spanCount));
        //设置间距
        mRvVideos.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childLayoutPosition = parent.getChildLayoutPosition(view);
                Log.i(TAG, "childLayoutPosition:" + childLayoutPosition);
                // Positions below spanCount form the first row and also get top padding, which
                // leaves a gap above the grid; every other cell gets only bottom padding, and
                // horizontal offsets stay zero.
                if (childLayoutPosition < spanCount) {
                    outRect.top = padding;
                    outRect.bottom = padding;
                } else {
                    outRect.bottom = padding;
                }
            }
        });
        mRvVideos.setAdapter(new BaseAdapter(this, mMediaVideoList));
        mFlayoutBack = (FrameLayout) findViewById(R.id.flayout_back);
        mTvCancle = (TextView) findViewById(R.id.tv_cancle);
        mTvEnsure = (TextView) findViewById(R.id.tv_ensure);
        mTvSelectedCount = (TextView) findViewById(R.id.tv_selected_count);
        mUeView = (UEView) findViewById(R.id.ue_view);
        // initData replaces this right away with either the no-data view or nothing.
        mUeView.showLoading();
    }

    private void initData() {
        updateSelectedCount();
        if (mMediaVideoList == null || mMediaVideoList.isEmpty()) {
            mUeView.showNoData();
        } else {
            mUeView.hideAll();
        }
    }

    /*自定义UI-更新选中视频数量*/
    private void updateSelectedCount() {
        // With at least one selection, the count is shown and the ensure button turns red and is
        // enabled; otherwise the count hides and the button turns grey and is disabled.
        if (MediaOptions.getInstance().mSelectVideos != null && MediaOptions.getInstance().mSelectVideos.size() > 0) {
            mTvSelectedCount.setVisibility(View.VISIBLE);
            mTvEnsure.setTextColor(Color.parseColor("#EE3442"));
            mTvSelectedCount.setText("" + MediaOptions.getInstance().mSelectVideos.size());
            mTvEnsure.setEnabled(true);
        } else {
            mTvSelectedCount.setVisibility(View.GONE);
            mTvEnsure.setTextColor(Color.parseColor("#aaaaaa"));
            mTvEnsure.setEnabled(false);
        }
    }

    /**
     * True only when the selection size exactly equals the limit; onBindViewHolder uses it to lock
     * the unselected cells.
     */
    private boolean isCompleteSelect() {
        return MediaOptions.getInstance().mSelectVideos != null
                && MediaOptions.getInstance().mSelectVideos.size()
                == MediaOptions.getInstance().maxSelectCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes without setting a result, so the caller gets the activity default,
            // RESULT_CANCELED.
            case R.id.flayout_back:
                onBackPressed();
                break;
            case R.id.tv_cancle:
                setResult(ConstantsModern.RESULT_CODE_BACK);
                onBackPressed();
                break;
            // The shared selection list is not cleared here, so it stays in MediaOptions after
            // this activity closes.
            case R.id.tv_ensure:
                if (MediaOptions.getInstance().mSelectVideos != null
                        && MediaOptions.getInstance().mSelectVideos.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("key_video_picker", MediaOptions.getInstance().mSelectVideos);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    ToastUtils.showShort(this, "请选择要上传的视频!");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 描述:{MediaVideo} adapter
     */
    class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {

        private List<MediaVideo> mDatas;
        private Context mContext;
        private int itemWidth;

        public BaseAdapter(Context mContext, List<MediaVideo> mDatas) {
            this.mDatas = mDatas;
            this.mContext = mContext;
            // Cell size is the screen width minus 50 dp, split four ways; for example a 1080 px
            // screen at density 3 gives (1080 - 150) / 4 = 232 px.
            this.itemWidth = (DisplayUtils.getScrnWidth(mContext)
                    - DisplayUtils.dp2px(mContext, 50)) / 4;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_selector_layout, parent, false);
            //设置item宽和高等于宽度
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Only the height is set, to itemWidth, so every row has the same height whatever the
            // cover size.
            params.height = itemWidth;
            itemView.setLayoutParams(params);

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final MediaVideo mData = mDatas.get(position);
            if (mData != null) {
                Log.i(TAG, "=>MediaVideo:" + mData);
                //加载图片
                Glide.with(MediaPickerActivity.this)
                        .load(mData.data).into(holder.mIvCover);
                // Duration is treated as milliseconds; for example 75500 ms becomes 75 s and shows
                // as 01:15.
                long seconds = mData.duration / 1000;
                holder.mTvDuration.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                /**是否禁止点击*/
                final boolean isClickable = mData.duration > 60 * 1000 ? false : true;
                // Videos over 60000 ms cannot be picked: the selector is hidden, and further down
                // the cell is disabled and overlaid.
                holder.mFlayoutSelector.setVisibility(isClickable ? View.VISIBLE : View.GONE);
                // Selection is matched by the video's data path, so two entries with the same path
                // share one selected state.
                if (MediaOptions.getInstance().mSelectVideos.contains(mData.data)) {
                    /**取得选择的顺序*/
                    String number = ""
                            + (MediaOptions.getInstance().mSelectVideos.indexOf(mData.data) + 1);
                    // A selected cell shows its 1-based place in the selection instead of the
                    // check icon; for example the third path picked shows 3, and after the first
                    // one is removed it shows 2.
                    holder.mIvSelector.setVisibility(View.GONE);
                    holder.mTvSelector.setText(number);
                    holder.mTvSelector.setVisibility(View.VISIBLE);
                    holder.mFlayoutSelector.setEnabled(true);
                    holder.mIvSelector.setSelected(false);
                    holder.itemView.setEnabled(isClickable);
                    holder.mVMongolianLayer.setVisibility(isClickable ? View.GONE : View.VISIBLE);
                } else {
                    holder.mTvSelector.setVisibility(View.GONE);
                    holder.mIvSelector.setVisibility(View.VISIBLE);
                    /**如果已达最大选择数量，把所有未选择的视频禁止选择*/
                    if (isCompleteSelect()) {
                        //选择项设为不可点击
                        holder.mFlayoutSelector.setEnabled(false);
                        //选择项选中状态
                        holder.mIvSelector.setSelected(true);
                        //整个视频项设为不可点击
                        holder.itemView.setEnabled(false);
                        //展示蒙层
                        holder.mVMongolianLayer.setVisibility(View.VISIBLE);
                    } else {
                        // Below the limit, an unselected cell is enabled only when the video is
                        // short enough, as in the selected branch.
                        holder.mFlayoutSelector.setEnabled(true);
                        holder.mIvSelector.setSelected(false);
                        //是否禁止点击
                        holder.itemView.setEnabled(isClickable);
                        //是否展示蒙层
                        holder.mVMongolianLayer.setVisibility(isClickable ? View.GONE : View.VISIBLE);
                    }
                }
                /**可点击的视频项点击跳转到视频预览*/
                if (isClickable) {
                    // Only short videos get a tap handler, which opens the preview with this
                    // video's path.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到预览-进行编辑截取
                            VideoPreviewActivity.open(MediaPickerActivity.this, mData.data);
                        }
                    });
                }
                /**各选项*/
                holder.mFlayoutSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselecting always works; selecting is refused with a toast naming the
                        // limit once the list holds maxSelectCount entries.
                        if (MediaOptions.getInstance().mSelectVideos.contains(mData.data)) {
                            MediaOptions.getInstance().mSelectVideos.remove(mData.data);
                            updateSelectedCount();
                        } else {
                            if (MediaOptions.getInstance().mSelectVideos.size()
                                    < MediaOptions.getInstance().maxSelectCount) {
                                MediaOptions.getInstance().mSelectVideos.add(mData.data);
                                updateSelectedCount();
                            } else {
                                Toast.makeText(mContext, "本次最多能选择"
                                        + MediaOptions.getInstance().maxSelectCount + "个视频", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Rebinds every cell because one change can renumber the other selected
                        // cells and lock or unlock all the unselected ones.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list from the intent shows as an empty grid.
            return mDatas == null ? 0 : mDatas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView mIvCover;
            public FrameLayout mFlayoutSelector;
            public TextView mTvSelector;
            public TextView mTvDuration;
            public ImageView mIvSelector;
            public View mVMongolianLayer;

            public ViewHolder(View itemView) {
                super(itemView);
                mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
                mIvSelector = (ImageView) itemView.findViewById(R.id.iv_selector);
                mTvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
                mTvSelector = (TextView) itemView.findViewById(R.id.tv_selector);
                mFlayoutSelector = (FrameLayout) itemView.findViewById(R.id.flayout_selector);
                mVMongolianLayer = itemView.findViewById(R.id.v_mongolian_layer);
            }
        }
    }
}
