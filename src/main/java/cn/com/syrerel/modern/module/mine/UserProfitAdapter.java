/*
 * Adapts a list of UserProfit.Profit entries to ListView rows, one row per entry. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag and fills the amount, title, pay time
 * and a line naming the tipper with the nickname coloured. setProfitList swaps the list and asks
 * the ListView to redraw.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.SpannableUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.UserProfit;

import java.util.List;

public class UserProfitAdapter extends BaseAdapter {
    private Context context;
    private List<UserProfit.Profit> profitList;

    public UserProfitAdapter(Context context, List<UserProfit.Profit> profitList) {
        this.context = context;
        this.profitList = profitList;
    }

    /**
     * Replaces the list reference rather than copying it; a null list shows no rows because
     * getCount returns 0.
     */
    public void setProfitList(List<UserProfit.Profit> profitList) {
        this.profitList = profitList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return profitList == null ? 0 : profitList.size();
    }

    @Override
    public Object getItem(int position) {
        return profitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are inflated only when no recycled view is given; the holder is stored in the
        // tag so later binds skip findViewById.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_user_profit_item, null);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_userNickName = (TextView) convertView.findViewById(R.id.tv_userNickName);
            holder.tv_videoTitle = (TextView) convertView.findViewById(R.id.tv_videoTitle);
            holder.tv_payTime = (TextView) convertView.findViewById(R.id.tv_payTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserProfit.Profit profit = profitList.get(position);
        // The amount follows a "+￥ " prefix, e.g. an amount of 5 shows "+￥ 5".
        holder.tv_amount.setText("+￥ " + profit.getAmount());
        String content = "来自 " + profit.getUserNickName() + " 的打赏";
        // Colours the nickname: for nickname "Cat" the content is "来自 Cat 的打赏", so start is
        // indexOf("自") + 1 = 2 and end is lastIndexOf("的") = 7, covering " Cat ". lastIndexOf
        // keeps the end on the fixed suffix even if the nickname itself contains "的".
        holder.tv_userNickName.setText(SpannableUtils.setTextForeground(
                content, content.indexOf("自") + 1, content.lastIndexOf("的"),
                Color.parseColor("#CC9900")));
        holder.tv_payTime.setText(profit.getPayTime());
        holder.tv_videoTitle.setText(profit.getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView tv_amount;
        TextView tv_userNickName;
        TextView tv_videoTitle;
        TextView tv_payTime;
    }
}
