/*
 * Binds chat messages to one-line rows of a live-room list and colors only the sender prefix of
 * each row. The host's messages get a fixed teacher label and the host color. Other senders get
 * one of four guest colors, picked from their numeric id. Colors and their spans are read once in
 * the constructor and every row reuses the same span objects. getView builds the row text and
 * getChartColor puts the chosen span over the prefix alone.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.live.suixinbo.model.ChatEntity;
import cn.com.syrerel.modern.module.live.suixinbo.model.CurLiveInfo;

import java.util.List;

public class LiveChatMsgAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;
    private List<ChatEntity> msgList;
    private ViewHolder holder;

    private int colorHost;
    /**
     * Four guest colors; colors and colorSpans must keep the same length, since the guest index is
     * taken modulo colorSpans.length.
     */
    private int[] colors = new int[4];
    private ForegroundColorSpan colorSpansHost;
    private ForegroundColorSpan[] colorSpans = new ForegroundColorSpan[4];


    public LiveChatMsgAdapter(Context context, ListView listview, List<ChatEntity> objects) {
        this.msgList = objects;
        this.context = context;
        this.listView = listview;
        colorHost = context.getResources().getColor(R.color.chat_msg_host);
        colors[0] = context.getResources().getColor(R.color.chat_msg_guest1);
        colors[1] = context.getResources().getColor(R.color.chat_msg_guest2);
        colors[2] = context.getResources().getColor(R.color.chat_msg_guest3);
        colors[3] = context.getResources().getColor(R.color.chat_msg_guest4);

        colorSpansHost = new ForegroundColorSpan(colorHost);
        colorSpans[0] = new ForegroundColorSpan(colors[0]);
        colorSpans[1] = new ForegroundColorSpan(colors[1]);
        colorSpans[2] = new ForegroundColorSpan(colors[2]);
        colorSpans[3] = new ForegroundColorSpan(colors[3]);
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list shows no rows instead of failing.
        return msgList == null ? 0 : msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList == null ? null : msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is passed in, and its ViewHolder is
        // kept in the tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_live, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_chat_from);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatEntity showMsgBean = msgList.get(position);

        int senderId;
        try {
            // Ids that are not decimal integers, e.g. "abc", fall back to 0 and so take the first
            // guest color.
            senderId = Integer.parseInt(showMsgBean.getId());
        } catch (NumberFormatException e) {
            senderId = 0;
        }

        int colorIndex;
        if (showMsgBean.getId().equals(CurLiveInfo.getHostID())) {
            colorIndex = -1;
        } else {
            // The guest color comes from the id modulo 4; e.g. id "1234" gives 1234 % 4 = 2, the
            // third guest color.
            colorIndex = senderId % colorSpans.length;
        }

        // The base text is white; only the span over the prefix recolors part of it.
        holder.textView.setTextColor(Color.WHITE);
        String from;
        if (showMsgBean.getId().equals(CurLiveInfo.getHostID())) {
            from = "老师: ";
        } else {
            // Guests show their sender name, or the raw id when the name is empty; type 0 messages
            // get ": " after it, any other type only a space.
            from = (TextUtils.isEmpty(showMsgBean.getSenderName()) ? showMsgBean.getId() : showMsgBean.getSenderName()) + (showMsgBean.getType() == 0 ? ": " : " ");
        }

        String chart = from + showMsgBean.getContext();
        holder.textView.setText(getChartColor(from, chart, colorIndex));
        return convertView;

    }

    static class ViewHolder {
        public TextView textView;
    }

    /**
     * colorIndex -1 selects the host span and 0 to 3 a guest span; the span covers the first
     * from.length() characters of chart.
     */
    public SpannableStringBuilder getChartColor(String from, String chart, int colorIndex) {
        SpannableStringBuilder style = new SpannableStringBuilder(chart);
        ForegroundColorSpan colorSpan = colorIndex < 0 ? colorSpansHost : colorSpans[colorIndex];
        int last = from.length() - 1;
        // Prefixes of length 0 or 1 get no span; e.g. from "Tom: " has length 5, so last is 4 and
        // characters 0 to 4 are colored.
        if (last > 0)
            style.setSpan(colorSpan, 0, last + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }


}
