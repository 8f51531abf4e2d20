/*
 * Pages through a post's images and videos, inflating one page per ImageInfo when the pager asks
 * for it and removing it when the pager discards it. Each page sizes an AnchorLayout to the full
 * screen width and to a height scaled from the image's own size, then gives it the ImageInfo in
 * preview mode. A tap on an anchor that carries a product opens the product detail screen. Video
 * entries also show a play button, which checks for a playable address and a network before
 * starting the video player.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.VideoPlayerActivity;
import cn.com.syrerel.modern.module.circle.anchor.AnchorLayout;
import cn.com.syrerel.modern.module.circle.model.AnchorInfo;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

public class ImageVpAdapter extends PagerAdapter{
    private Context mContext;
    private List<ImageInfo> imgList;
    /**
     * Read once at construction; later changes to the screen width do not resize pages.
     */
    private int screenWidth;

    public ImageVpAdapter(Context context, List<ImageInfo> list){
        this.mContext = context;
        this.imgList = list;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
    /**
     * 返回要滑动的VIew的个数
     */
    @Override
    public int getCount() {
        // A null list yields no pages.
        return imgList == null ? 0 : imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view as its key, so a view matches only the
        // object it was returned as.
        return view == object;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageInfo imageInfo;

        // position must be within imgList; every page is inflated fresh, with no view reuse.
        imageInfo = imgList.get(position);
        View rootView = View.inflate(mContext, R.layout.item_imag_vp, null);
        ImageView playVideoIv= (ImageView) rootView.findViewById(R.id.iv_video_start);
        // Keeps the image's aspect ratio at full screen width; e.g. a 1080px screen and an 800x600
        // image give 1080 * 600 / 800 = 810px. imageInfo.width must be positive for a usable
        // height.
        int height = (int) ((float) (screenWidth * imageInfo.height) / imageInfo.width);
        final AnchorLayout anchorLayout = (AnchorLayout) rootView.findViewById(R.id.anchor_layout);
        anchorLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, height));
        anchorLayout.setCallback(new AnchorLayout.Callback() {

            @Override
            public void onClick(AnchorInfo anchorInfo) {
                // An anchor whose productId is "0" has no product, so tapping it does nothing.
                if (!"0".equals(anchorInfo.productId)) {
                    CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_ANCHOR_CLICK);
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    intent.putExtra("productId", anchorInfo.productId);
                    mContext.startActivity(intent);
                }
            }
        });
        anchorLayout.setImageInfo(imageInfo);
        anchorLayout.setEnableLimitMove(true);
        anchorLayout.setPreview(true);
        if(imageInfo.isVideo()){
            playVideoIv.setVisibility(View.VISIBLE);
            playVideoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_PLAY_VIDEO);
                    // videoPath wins over videoUrl when both are set; if neither is set, a toast
                    // explains and nothing plays.
                    String videoUrl="";
                   if(!StringUtils.isEmpty(imageInfo.videoPath)) {
                       videoUrl = imageInfo.videoPath;
                   }else if(!StringUtils.isEmpty(imageInfo.videoUrl)){
                       videoUrl = imageInfo.videoUrl;
                   }
                    if(StringUtils.isEmpty(videoUrl)){
                        ToastUtils.showShort("视频地址解析出错");
                        return;
                    }
                    // Without a network, only a toast is shown and the player is not started.
                    if(!NetworkUtils.isNetworkAvailable(mContext)){
                        ToastUtils.showShort("网络不给力,请检查网络设置");
                        return;
                    }
                    // The cast requires the adapter to be built with an Activity context; the
                    // message string is passed to the player along with the address.
                    VideoPlayerActivity.start((Activity) mContext, videoUrl, "新发表的视频正在处理中，歇一歇再来看吧！");


                }
            });
        }else {
            playVideoIv.setVisibility(View.GONE);
        }
        container.addView(rootView);
        // Each page's view id is set to its position, so a page can be found in the pager by
        // index.
        rootView.setId(position);
        return rootView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v= (View) object;
        container.removeView(v);
    }
}
