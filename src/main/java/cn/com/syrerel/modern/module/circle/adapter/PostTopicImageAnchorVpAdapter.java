/*
 * Shows each image as a full-width page holding an AnchorLayout, where the user places, edits and
 * deletes text anchors on the picture. Every built layout is kept in mAnchorLayouts by page
 * position, so notifyImageDelete can shift them and saveAllAnchor can later ask each to render its
 * anchor image on a worker thread. Add and edit requests go out through OnAnchorOperationCallback,
 * while deletes are confirmed in a dialog first. A tip shows only while no image has anchors. The
 * first add tap or cancel hides it, and because getItemPosition returns POSITION_NONE, every page
 * is then rebuilt without it.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.anchor.AnchorLayout;
import cn.com.syrerel.modern.module.circle.model.AnchorInfo;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.CustomDialog;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

public class PostTopicImageAnchorVpAdapter extends PagerAdapter {
    private Context mContext;
    private List<ImageInfo> imgList;

    /**
     * Filled in instantiateItem and reindexed in notifyImageDelete. destroyItem leaves entries in
     * place, so layouts of pages detached from the pager stay reachable here.
     */
    private SparseArray<AnchorLayout> mAnchorLayouts = new SparseArray<>();

    private int screenWidth;
    private OnAnchorOperationCallback mOnAnchorOperationCallback;
    private boolean isShowAnchorTip;

    public PostTopicImageAnchorVpAdapter(Context context, List<ImageInfo> imgPaths) {
        this.mContext = context;
        this.imgList = imgPaths;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        setShowAnchorTip();
    }

    public void setOnAnchorOperationCallback(OnAnchorOperationCallback onAnchorOperationCallback) {
        this.mOnAnchorOperationCallback = onAnchorOperationCallback;
    }

    @Override
    public int getCount() {
        return imgList == null ? 0 : imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageInfo imageInfo = imgList.get(position);

        View anchorView = View.inflate(mContext, R.layout.item_image_anchor_vp, null);

        TextView tv_anchor_tip = anchorView.findViewById(R.id.tv_anchor_tip);
        tv_anchor_tip.setVisibility(isShowAnchorTip ? View.VISIBLE : View.GONE);

        AnchorLayout anchorLayout = anchorView.findViewById(R.id.anchor_layout);
        // Page height keeps the image's aspect ratio at full screen width. For example, 1080 px
        // wide and an 800×600 image give 1080 × 600 / 800 = 810 px.
        anchorLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * imageInfo.height / (float) imageInfo.width)));
        anchorLayout.setCallback(new MyAnchorCallback(anchorLayout));
        anchorLayout.setImageInfo(imageInfo);
        anchorLayout.setEnableLimitMove(true);
        anchorLayout.setPreview(false);

        // A rebuilt page replaces the entry for its position.
        mAnchorLayouts.put(position,anchorLayout);

        container.addView(anchorView);
        anchorView.setId(position);
        return anchorView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // which is how tip changes and deletions reach pages already shown.
        return POSITION_NONE;
    }

    /**
     * Removes the image, drops its layout and moves each later layout down one key. Deleting index
     * 1 of four images leaves size 3, so k runs 2 and 3, moving keys 2→1 and 3→2. The bound k <=
     * size works because size has already shrunk by one.
     */
    public void notifyImageDelete(int index) {
        imgList.remove(index);
        mAnchorLayouts.remove(index);
        for (int k = index + 1; k <= imgList.size(); k++) {
            AnchorLayout layout = mAnchorLayouts.get(k);
            mAnchorLayouts.remove(k);
            if (layout != null) {
                mAnchorLayouts.put(k - 1, layout);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Runs on a new thread, so both callbacks arrive off the main thread. The exception is an
     * empty list, where onSuccess is called at once on the caller's thread.
     */
    public void saveAllAnchor(final int failIndex, final OnAnchorSaveCallback saveCallback) {
        if (imgList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int failedCount = 0;
                    int i = failIndex;
                    // 生成失败时重试同一张图片
                    while (i < imgList.size() && failedCount <= 3) {
                        AnchorLayout anchorLayout = mAnchorLayouts.get(i);
                        if (anchorLayout != null && !anchorLayout.createAnchorImage()) {
                            failedCount++;
                            continue;
                        }
                        i++;
                    }
                    // Any failure, even one a later retry overcame, leads to onFailed. The index
                    // given is where the loop stopped, or the list size if it reached the end, and
                    // it can be passed back as failIndex.
                    if (failedCount > 0) {
                        saveCallback.onFailed(i);
                    } else {
                        saveCallback.onSuccess();
                    }
                }
            }).start();
        } else {
            saveCallback.onSuccess();
        }
    }

    /**
     * One per page, bound to that page's AnchorLayout; it also hooks the add callback that hides
     * the tip.
     */
    private class MyAnchorCallback extends AnchorLayout.Callback {
        private AnchorLayout anchorLayout;

        public MyAnchorCallback(AnchorLayout anchorLayout) {
            this.anchorLayout = anchorLayout;
            this.anchorLayout.setOnAnchorAddCallback(new AnchorLayout.AnchorAddCallback() {
                @Override
                public void onClick() {
                    if (isShowAnchorTip) {
                        isShowAnchorTip = false;
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onCancel() {
                    if (isShowAnchorTip) {
                        isShowAnchorTip = false;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onAdd(float xRatio, float yRatio) {
            ImageInfo imageInfo = anchorLayout.getImageInfo();
            // Counted before the limit check, so refused adds are counted too.
            CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ANCHOR_IMG_CLICK);
            // Once the image holds the layout's maximum, a toast names the limit and the request
            // is not forwarded.
            if (imageInfo.anchorInfoList.size() >= anchorLayout.getMaxAnchorCount()) {
                ToastUtils.showShort("最多只可能添加" + anchorLayout.getMaxAnchorCount() + "条描述哦~");
            } else {
                if (mOnAnchorOperationCallback != null) {
                    mOnAnchorOperationCallback.onAdd(xRatio, yRatio, anchorLayout);
                }
            }
        }

        @Override
        public void onClick(AnchorInfo item) {
            if (mOnAnchorOperationCallback != null) {
                mOnAnchorOperationCallback.onEdit(item, anchorLayout);
            }
        }

        @Override
        public void onDelete() {
            // Only the left button's callback deletes the anchor; the right one does nothing.
            CustomDialog dialog = new CustomDialog(mContext, "确认要删除这条描述吗？", "确定", "取消", new CustomDialog.Callback() {
                @Override
                public void onClickLeft() {
                    anchorLayout.notifyAnchorDelete();
                }

                @Override
                public void onClickRight() {

                }
            });

            dialog.show();
        }
    }


    public interface OnAnchorOperationCallback {
        void onAdd(float xRatio, float yRatio, AnchorLayout anchorLayout);

        void onEdit(AnchorInfo item, AnchorLayout anchorLayout);
    }

    public interface OnAnchorSaveCallback {
        void onSuccess();

        void onFailed(int index);
    }

    /**
     * Leaves the tip off when the list is null or any image has an anchor; an empty list turns it
     * on.
     */
    private void setShowAnchorTip() {
        if(imgList != null){
            for (ImageInfo imageInfo : imgList) {
                if(imageInfo.anchorInfoList.size()>0){
                    isShowAnchorTip =false;
                    return;
                }
            }
            isShowAnchorTip =true;
        }
    }
}
