/*
 * Adapts a list of live-chat messages to single TextView rows, each showing "name: message" in
 * white with the name part tinted. The constructor resolves one host color and four guest colors
 * from resources. getView builds each row's text, and getChartColor applies one of those colors to
 * the leading name.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.VideoChatShowMsg;

import java.util.ArrayList;

public class VideoChatMsgAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<VideoChatShowMsg> msgList;
    /**
     * Holds the holder of the row bound most recently; getView replaces it on each call.
     */
    private ViewHolder holder;
    private ForegroundColorSpan colorHost;
    /**
     * Stored from the constructor; the methods here do not read it.
     */
    private int techId = -1;
    /**
     * Guest colors, picked by index 0 to 3 in getChartColor.
     */
    private ForegroundColorSpan[] colorSpans = new ForegroundColorSpan[4];

    static class ViewHolder {
        public TextView textView;
    }

    public VideoChatMsgAdapter(ArrayList<VideoChatShowMsg> msgList, Context context, int techId) {
        this.msgList = msgList;
        this.context = context;
        this.techId = techId;
        colorHost = new ForegroundColorSpan
                (context.getResources().getColor(R.color.chat_msg_host));

        colorSpans[0] = new ForegroundColorSpan
                (context.getResources().getColor(R.color.chat_msg_guest1));
        colorSpans[1] = new ForegroundColorSpan
                (context.getResources().getColor(R.color.chat_msg_guest2));
        colorSpans[2] = new ForegroundColorSpan
                (context.getResources().getColor(R.color.chat_msg_guest3));
        colorSpans[3] = new ForegroundColorSpan
                (context.getResources().getColor(R.color.chat_msg_guest4));
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so no layout params from the list are applied to the
            // row.
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_left, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_chat_from);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoChatShowMsg showMsgBean = msgList.get(position);
        try {
            Integer.parseInt(showMsgBean.getAccountId());
        } catch (NumberFormatException e) {

        }

        String name =  showMsgBean.getAccountName();
        String text = name + ": " + showMsgBean.getMessage();

        // White is the base color for the whole line; only the name span overrides it.
        holder.textView.setTextColor(Color.WHITE);
        // a negative index selects the host color
        holder.textView.setText(getChartColor(name, text, -1));

        return convertView;
    }

    /**
     * A negative index picks the host color and 0 to 3 pick a guest color; any larger index is
     * outside colorSpans and throws. The span covers the first nameStr.length() characters of
     * contentStr, e.g. name "Amy" and text "Amy: hi" give indexOfFormatStr 2 and a span from 0 to
     * 3, which is "Amy".
     */
    public SpannableStringBuilder getChartColor(String nameStr, String contentStr, int index) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentStr);
        ForegroundColorSpan span;
        if (index < 0) {
            span = colorHost;
        } else {
            span = colorSpans[index];
        }
        int indexOfFormatStr = nameStr.length() - 1;
        // A one-character name gives indexOfFormatStr 0 and gets no span, and an empty name gives
        // -1 and gets none either.
        if (indexOfFormatStr > 0) {
            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the name takes the
            // color, while text inserted at its end does not.
            spannableStringBuilder.setSpan(span, 0, indexOfFormatStr + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

}
