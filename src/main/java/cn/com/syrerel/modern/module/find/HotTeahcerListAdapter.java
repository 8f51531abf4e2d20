/*
 * Adapter for popular teachers. Each cell shows the avatar, badge icon, nickname and follower
 * count from a FindList.HotTeactherList entry. A tap opens that teacher's home page with techId
 * and techNickName in a Bundle and increments a counter. Cells are recycled through ViewHolder,
 * and setHotTeactherListList swaps the backing list and redraws.
 */
package cn.com.syrerel.modern.module.find;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.base.CircularImageView;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.FindList;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

/**
 * 热门导师集合
 */
public class HotTeahcerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, in which case getCount reports no cells.
     */
    private List<FindList.HotTeactherList> hotTeactherListList;

    public HotTeahcerListAdapter(Context context, List<FindList.HotTeactherList> hotTeactherListList) {
        this.context = context;
        this.hotTeactherListList = hotTeactherListList;
    }

    public void setHotTeactherListList(List<FindList.HotTeactherList> hotTeactherListList) {
        this.hotTeactherListList = hotTeactherListList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Caps the cell count at six: ten teachers give 6 cells, and four give 4.
        if (hotTeactherListList == null) {
            return 0;
        } else {
            /**最多只显示6个热门导师**/
            return hotTeactherListList.size() > 6 ? 6 : hotTeactherListList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return hotTeactherListList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and looks up child views only for a fresh cell; recycled cells reuse the holder
        // stored in their tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.gv_hot_teahcer_item, null);
            holder.civ_techAvatar = (CircularImageView) view.findViewById(R.id.civ_techAvatar);
            holder.tv_techNickName = (TextView) view.findViewById(R.id.tv_techNickName);
            holder.tv_followTotal = (TextView) view.findViewById(R.id.tv_followTotal);
            holder.iv_hotTeacherIcon = (ImageView) view.findViewById(R.id.iv_hotTeacherIcon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Binding runs on every call because a recycled cell may still show another teacher.
        final FindList.HotTeactherList hotTeactherList = hotTeactherListList.get(position);
        UniversalImageLoadTool.disPlay(hotTeactherList.getTechHeadUrl(), holder.civ_techAvatar);//导师头像
        UniversalImageLoadTool.disPlay(hotTeactherList.getTechIconUrl(), holder.iv_hotTeacherIcon);//导师标志
        holder.tv_techNickName.setText(hotTeactherList.getTechNickName());//导师昵称

        holder.tv_followTotal.setText("粉丝数：" + hotTeactherList.getFollowTotal());
        // The listener is replaced each time, so a recycled cell opens the teacher now at its
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("techId", hotTeactherList.techId);
                bundle.putString("techNickName", hotTeactherList.getTechNickName());
                IntentUtils.startActivity(context, UserHomeActivity.class, bundle);
                mfOpreateID();
            }
        });
        return view;
    }

    void mfOpreateID(){
        LogUtil.i("魔方操作ID->发现->发现首页->人气导师");
        CountUtils.incCounterAsyn(MofangConstant.FIND_HOME_HOT_TEACHER);
    }
    /**
     * Caches a cell's child views so recycled cells skip the findViewById lookups.
     */
    class ViewHolder {
        CircularImageView civ_techAvatar;
        ImageView iv_hotTeacherIcon;
        TextView tv_techJobName;
        TextView tv_courseTotal;
        TextView tv_techNickName;
        TextView tv_followTotal;
    }
}
