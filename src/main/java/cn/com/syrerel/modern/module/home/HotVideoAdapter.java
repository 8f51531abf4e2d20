/*
 * Feeds a ListView that mixes video items and promotional images from one list of IndexData,
 * choosing each row's layout from the item's getType(). DATA_TYPE rows are cast to Data and show a
 * cover whose height is near 9/16 of the screen width, along with the live status, the title and a
 * teacher line. Every other type uses the extension layout, which shows a square image.
 * ADList.ADInfo items also show an ad flag and send two counter reports. setDataList swaps the
 * list and notifies the ListView. Recycling relies on getItemViewType, so each reused view arrives
 * with the holder class its type created.
 */
package cn.com.syrerel.modern.module.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ADList;
import cn.com.syrerel.modern.model.Data;
import cn.com.syrerel.modern.model.Extension;
import cn.com.syrerel.modern.model.IndexData;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

/**
 * 热门视频和广告Adapter
 *
 */
public class HotVideoAdapter extends BaseAdapter {

    /**
     * Null until setDataList is called. getCount treats null as empty, so the ListView asks for no
     * rows before data arrives.
     */
    private List<IndexData> dataList;
    private Context context;
    public static final int DATA_TYPE = 0;//正常数据
    public static final int EXTENSION_TYPE = 1;//广告数据
    /**
     * Equals 2. Every item's getType() must lie in 0..TYPE_COUNT-1, because ListView indexes its
     * recycle bins by the value getItemViewType returns.
     */
    public static final int TYPE_COUNT = EXTENSION_TYPE + 1;

    public HotVideoAdapter(Context context) {
        this.context = context;
    }

    public void  setDataList(List<IndexData> dataList) {
        // Null is accepted and shows an empty list. The list is kept by reference, and
        // notifyDataSetChanged makes the ListView query count, types and views again.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        IndexData indexData = dataList.get(position);
        // Returns the item's own type with no mapping, so the model decides which branch of
        // getView renders it.
        return indexData.getType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public Object getItem(int i) {
        // getItem is always null and getItemId always 0, so item data is reachable only through
        // the list passed to setDataList.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IndexData indexData = dataList.get(i);
        // Any type other than DATA_TYPE takes the extension branch.
        if (indexData.getType() == DATA_TYPE) {
            // Items reporting DATA_TYPE must be Data instances, or this cast throws
            // ClassCastException.
            Data item = (Data) indexData;
            ViewHolder viewHolder;
            // A reused view here was built by this same branch, because getItemViewType separates
            // the two types, so its tag is a ViewHolder.
            if (view == null) {
                viewHolder = new ViewHolder();
                // With a null parent, the layout params on the XML root are ignored and the
                // ListView supplies its defaults.
                view = LayoutInflater.from(context).inflate(R.layout.home_video_item, null);
                viewHolder.ivImageUrl = (ImageView) view.findViewById(R.id.iv_url_chosen);
                viewHolder.tvLiveTime = (TextView) view.findViewById(R.id.tv_liveTime_chosen);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title_chosen);
                viewHolder.tv_content_chosen = (TextView) view.findViewById(R.id.tv_content_chosen);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.ivImageUrl.getLayoutParams();
            // Recomputed on every bind. For example, a 1080 px wide screen gives 1080 * 0.563 =
            // 608.04, truncated to 608 px.
            params.height= (int) (ScreenUtils.getScreenWidth(context)*0.563);
            viewHolder.ivImageUrl.setLayoutParams(params);
            UniversalImageLoadTool.disPlay(item.getImageUrl(), viewHolder.ivImageUrl);
            String liveTime = item.getLiveTime();
            int liveType = item.getLiveType();
            // An empty live time hides the label. Otherwise only live types 1, 3 and 4 set its
            // text, and other types hide the label.
            if (!TextUtils.isEmpty(liveTime)) {
                viewHolder.tvLiveTime.setVisibility(View.VISIBLE);
                switch (liveType) {
                    case 1:
                        viewHolder.tvLiveTime.setText("直播中");
                        break;
                    case 3:
                        viewHolder.tvLiveTime.setText(liveTime);
                        break;
                    case 4:
                        viewHolder.tvLiveTime.setText("回顾 " + liveTime);
                        break;
                    default:
                        viewHolder.tvLiveTime.setVisibility(View.GONE);
                        break;
                }
            } else {
                viewHolder.tvLiveTime.setVisibility(View.GONE);
            }

            viewHolder.tvTitle.setText(item.getTitle());

            //姓名 / 职称
            String techJobName = item.getTechJobName();
            if (!TextUtils.isEmpty(techJobName)) {
                // With job text present, the nickname and job are joined as "nick / job". An empty
                // job shows the nickname alone.
                viewHolder.tv_content_chosen.setText(item.getTechNickName() + " / " + item.getTechJobName());
            } else {
                viewHolder.tv_content_chosen.setText(item.getTechNickName());
            }

        } else {
            ViewHolder2 viewHolder2;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.home_extension_item, null);
                ImageView ivImageUrl = (ImageView) view.findViewById(R.id.iv_image);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_header_title);
                TextView tv_ad_flag = (TextView) view.findViewById(R.id.tv_ad_flag);
                viewHolder2 = new ViewHolder2();
                viewHolder2.ivImageUrl = ivImageUrl;
                viewHolder2.tvTitle = tvTitle;
                viewHolder2.tv_ad_flag = tv_ad_flag;
                view.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) view.getTag();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder2.ivImageUrl.getLayoutParams();
            // Width and height are both the screen width, so the image is square, for example 1080
            // x 1080.
            params.width = DisplayUtils.getScreenWidth(context);
            params.height = DisplayUtils.getScreenWidth(context);
            viewHolder2.ivImageUrl.setLayoutParams(params);
            // ADInfo is checked before Extension, so an item that is both renders as an ad.
            if (indexData instanceof ADList.ADInfo) {
                ADList.ADInfo extension = (ADList.ADInfo) indexData;
                if (extension != null) {
                    viewHolder2.tv_ad_flag.setVisibility(View.VISIBLE);
                    //上报广告计数
                    CountUtils.inCounterAsynAD(extension.vc3dUri);
                    CountUtils.inCounterAsynAD(extension.vcUri);
                }
                // The tag, keyed by the view's own id, records the URL this image view was last
                // asked to show.
                viewHolder2.ivImageUrl.setTag(viewHolder2.ivImageUrl.getId(), extension.image);
                UniversalImageLoadTool.disPlay(extension.image, viewHolder2.ivImageUrl);
                // Ad rows never show the header title.
                viewHolder2.tvTitle.setVisibility(View.GONE);
            } else if (indexData instanceof Extension) {
                Extension extension = (Extension) indexData;
                viewHolder2.ivImageUrl.setTag(viewHolder2.ivImageUrl.getId(), extension.getImageUrl());
                UniversalImageLoadTool.disPlay(extension.getImageUrl(), viewHolder2.ivImageUrl);
                viewHolder2.tv_ad_flag.setVisibility(View.GONE);
            }

        }


        return view;
    }

    /**
     * Cached child views for DATA_TYPE rows, stored as the row view's tag.
     */
    public static class ViewHolder {
        public ImageView ivImageUrl;
        public TextView tvTitle;
        public TextView tv_content_chosen;
        public TextView tvLiveTime;
    }

    /**
     * Cached child views for extension rows. tvTitle is only ever hidden here and never given
     * text.
     */
    public static class ViewHolder2 {
        public ImageView ivImageUrl;
        public TextView tv_ad_flag;
        public TextView tvTitle;
    }
}
