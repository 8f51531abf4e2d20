/*
 * Binds each activity entry to a row showing a cover image, a type icon, a title and an intro, and
 * opens a screen for the entry when the row is tapped. The list reference starts as the one the
 * activity passes in, and setProductList swaps it and redraws. Rows are recycled through a
 * ViewHolder stored in the view's tag. A type 1 entry opens ArticleTerminalActivity with its url.
 * Every other type opens SpecialEventsDetailActivity with its activityID. Each tap increments a
 * usage counter.
 */
package cn.com.syrerel.modern.module.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ActivityList;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

public class SpecialEventsAdapter extends BaseAdapter {

    private Context context;
    private List<ActivityList.PcLayActivity> activityList;
    /**
     * Measured once in the constructor.
     */
    private int screenWidth;

    public SpecialEventsAdapter(Context context, List<ActivityList.PcLayActivity> activityList) {
        this.context = context;
        this.activityList = activityList;
        screenWidth = ScreenUtils.getScreenWidth(context);
        Log.i("test", "screenWidth==>" + screenWidth);
    }

    /**
     * Adopts the given list, which may be the same instance already held, and notifies the
     * ListView so it rebinds the visible rows.
     */
    public void setProductList(List<ActivityList.PcLayActivity> activityList) {
        this.activityList = activityList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never calls getItem or getView with it.
        return activityList == null ? 0 : activityList.size();
    }

    @Override
    public Object getItem(int position) {
        return activityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay attached to an entry when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflation and view lookups run only for a new row view. Recycled views reuse the holder
        // cached in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_special_events, null);
            holder.iv_special_cover = (ImageView) convertView.findViewById(R.id.iv_special_cover);
            holder.iv_special_ico = (ImageView) convertView.findViewById(R.id.iv_special_ico);
            holder.tv_special_title = (TextView) convertView.findViewById(R.id.tv_special_title);
            holder.tv_special_intro = (TextView) convertView.findViewById(R.id.tv_special_intro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ActivityList.PcLayActivity product = activityList.get(position);
        // Captured as final so the click listener sees the type of the entry bound here.
        final int type = product.getType();

        UniversalImageLoadTool.disPlay(product.getImageUrl(), holder.iv_special_cover);
        holder.tv_special_title.setText(product.getTitle());
        holder.tv_special_intro.setText(product.getIntro());
        // Types 1 and 4 share an icon. Any other type clears the background, so a reused row does
        // not keep the icon it had before.
        switch (type){
            case 1:
            case 4:
                holder.iv_special_ico.setBackgroundResource(R.mipmap.special_events_huodong);
                break;
            case 2:
                holder.iv_special_ico.setBackgroundResource(R.mipmap.special_events_huati);
                break;
            case 3:
                holder.iv_special_ico.setBackgroundResource(R.mipmap.special_events_toupiao);
                break;
            default:
                holder.iv_special_ico.setBackgroundResource(0);
                break;
        }
        // A fresh listener is set on every bind, replacing the previous one, so a recycled row
        // opens the entry it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Only type 1 goes to the article screen, by url. Type 4 shares type 1's icon but,
                // like every other type, opens the detail screen by activityID.
                if (type!=1){
                    bundle.putString("activityID", product.getActivityID());
                    IntentUtils.startActivity(context, SpecialEventsDetailActivity.class, bundle);
                }else{
                    bundle.putString("url", product.getUrl());
                    IntentUtils.startActivity(context, ArticleTerminalActivity.class, bundle);
                }
                // The counter is incremented after the screen launch, for both branches.
                CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_ITEM_CLICK);
            }
        });
        return convertView;
    }




    /**
     * Caches a row's four child views so getView does not look them up again for a recycled row.
     */
    class ViewHolder {
        ImageView iv_special_cover;
        ImageView iv_special_ico;
        TextView tv_special_title;
        TextView tv_special_intro;

    }
}
