/*
 * Backs the draggable image and video strip of the post editor, showing the chosen items followed
 * by one add cell while fewer than maxCount are held. The add cell offers recording a video,
 * taking a photo or choosing photos. Each item offers delete, plus edit for photos or preview for
 * videos. Capture, choice, recording and edit are handed to an OnPhotoOperationListener, while
 * preview opens AutoPlayerActivity directly. Through ItemTouchHelperAdapter, a drag enlarges the
 * item and swaps it with its target, keeping the add cell last, and a confirmed delete removes the
 * item and brings the add cell back when the list had been full.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.AutoPlayerActivity;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;
import cn.com.syrerel.modern.utils.PopupWindowUtils;
import cn.com.syrerel.modern.widgets.CustomDialog;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;
import cn.com.syrerel.modern.widgets.recycleview.drag.ItemTouchHelperAdapter;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.Collections;
import java.util.List;

public class PostTopicImageAdapter extends BaseRecycleViewAdapter<ImageInfo> implements ItemTouchHelperAdapter {
    public OnPhotoOperationListener mOperationListener;
    /**
     * The number of items at which the add cell is hidden.
     */
    private int maxCount;

    public void setOperationListener(OnPhotoOperationListener listener) {
        mOperationListener = listener;
    }

    public PostTopicImageAdapter(Context ctx, List<ImageInfo> data, int maxCount) {
        super(ctx, data, R.layout.item_post_topic_image_list);
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // One extra cell is counted for adding until the list reaches maxCount; e.g. with maxCount
        // 9, three items give 4 cells and nine items give 9.
        return super.getItemCount() == maxCount ? maxCount : super.getItemCount() + 1;
    }

    @Override
    protected void bindView(final BaseRecycleViewHolder holder, final int position, final ImageInfo data) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
        ImageView videoPlayIv = (ImageView) holder.getView(R.id.iv_video_play);
        FrameLayout rootView = (FrameLayout) holder.getView(R.id.fl_root);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rootView.getLayoutParams();
        // The cell just past the last item is the add cell.
        if (position == mData.size()) {
            imageView.setImageResource(R.drawable.ic_post_img_add);
            videoPlayIv.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is closed before the popup opens; this cast and the later ones
                    // require an Activity context.
                    SoftInputUtils.closedSoftInput((Activity) mContext);
                    String[] arrays = new String[]{"拍视频", "拍照", "选择照片上传"};
                    PopupWindowUtils.showSingleListViewPopupWindow((Activity) mContext, arrays, null, true, new PopupWindowUtils.CallBack() {
                        @Override
                        public void onSelect(String data) {
                            // With no listener set, any choice is ignored.
                            if (mOperationListener != null) {
                                if ("拍照".equals(data)) {
                                    mOperationListener.onPhotoCapture();
                                } else if ("选择照片上传".equals(data)) {
                                    mOperationListener.onPhotoChoice();
                                }else if("拍视频".equals(data)){
                                    mOperationListener.onVideoRecord();
                                }
                            }
                        }
                    });
                }
            });
            // The add cell, always last, has no right margin; item cells get 10dp.
            lp.rightMargin = 0;
        } else {
            // A local path is preferred; src is used only when path is empty.
            holder.setImageUrl(imageView, StringUtils.isEmpty(data.path)?data.src:data.path);
            videoPlayIv.setVisibility(data.isVideo()?View.VISIBLE:View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_IMG_CLICK);
                    String[] arrays = new String[]{"删除", data.isVideo() ? "预览" : "编辑"};
                    // The colour array pairs red with the first option, delete.
                    PopupWindowUtils.showSingleListViewPopupWindow((Activity) mContext, arrays, new int[]{Color.RED}, true, new PopupWindowUtils.CallBack() {
                        @Override
                        public void onSelect(String content) {
                            if ("删除".equals(content)) {
                                // Removal happens only through the dialog's left button; the right
                                // button just closes it.
                                CustomDialog dialog = new CustomDialog(mContext, new CustomDialog.Callback() {
                                    @Override
                                    public void onClickLeft() {
                                        onItemDissmiss(holder);
                                    }

                                    @Override
                                    public void onClickRight() {

                                    }
                                });
                                dialog.show();
                            } else if ("编辑".equals(content)) {
                                // The position is read when the option is chosen, so an item moved
                                // by dragging is edited at its current place.
                                if (mOperationListener != null)
                                    mOperationListener.onPhotoEdit(holder.getAdapterPosition());
                            }else if("预览".equals(content)){
                                // videoPath is preferred; videoUrl is used when it is empty.
                                String url = StringUtils.isEmpty(data.videoPath)
                                        ? data.videoUrl:data.videoPath;
                                AutoPlayerActivity.start((Activity) mContext, url);

                            }
                        }
                    });
                }
            });

            lp.rightMargin = (int) mContext.getResources().getDimension(R.dimen.dp10);
        }
        // Applies the margin change, since lp was changed in place rather than set again.
        rootView.requestLayout();
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        // Swaps only when both ends are real items, so the add cell can neither move nor be
        // swapped in.
        if (fromPosition < mData.size() && toPosition < mData.size()) {
            Collections.swap(mData, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }

        // The scale is reset even when no swap took place.
        onItemClear(srcHolder);
    }

    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        mData.remove(pos);
        notifyItemRemoved(pos);
        // A full list drops below maxCount here, so the add cell comes back at the end.
        if (mData.size() == maxCount - 1) {
            notifyItemInserted(mData.size());
        }
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder holder) {
        // Enlarges the picked item while it is dragged and counts the drag; onItemClear undoes the
        // scale.
        holder.itemView.setScaleX(1.2f);
        holder.itemView.setScaleY(1.2f);
        CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_IMG_DRAG);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder holder) {
        holder.itemView.setScaleX(1f);
        holder.itemView.setScaleY(1f);
    }


    //照片操作接口  编辑、拍照、选择、拍视频
    public interface OnPhotoOperationListener {
        //编辑
        void onPhotoEdit(int position);

        //拍照
        void onPhotoCapture();

        //选择图片
        void onPhotoChoice();
        //拍视频
        void onVideoRecord();
    }


}
