package cn.com.syrerel.modern.module.mine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.SystemMessageList.SystemMessage;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MineMessageAdapter extends BaseAdapter {

    private List<SystemMessage> systemMessageList;
    private Activity mActivity;

    public MineMessageAdapter(Activity activity, List<SystemMessage> datas) {
        this.mActivity = activity;
        this.systemMessageList = datas;
    }

    public void setSystemMessageList(List<SystemMessage> systemMessageList) {
        this.systemMessageList = systemMessageList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setting a null list shows no rows.
        return systemMessageList == null ? 0 : systemMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return systemMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholer;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.mine_message_item, null);
            viewholer = new ViewHolder(convertView);
            convertView.setTag(viewholer);
        } else {
            viewholer = (ViewHolder) convertView.getTag();
        }
        // Copied into a final local because the anonymous listeners need a final reference, and
        // viewholer is assigned in two branches.
        final ViewHolder finalViewHolder = viewholer;

        final SystemMessage systemMessage = systemMessageList.get(position);
        final String typeName = systemMessage.typeName;

        //消息类型0系统消息,1活动快讯,2摩登日报
        final int type = systemMessage.type;

        switch (type) {
            case 0:
                viewholer.mTvMsgType.setText("系统消息");
                viewholer.mIvTipIcon.setBackgroundResource(R.mipmap.iv_mine_msg_list_sys_icon);
                break;
            case 1:
                viewholer.mTvMsgType.setText("活动快讯");
                viewholer.mIvTipIcon.setBackgroundResource(R.mipmap.iv_mine_msg_list_act_icon);
                break;
            case 2:
                viewholer.mTvMsgType.setText("摩登日报");
                viewholer.mIvTipIcon.setBackgroundResource(R.mipmap.iv_mine_msg_list_day_icon);
                break;
        }

        //0未读, 1已读
        if (systemMessage.status == 0) {
            viewholer.mIvPoint.setVisibility(View.VISIBLE);
        } else {
            viewholer.mIvPoint.setVisibility(View.GONE);
        }

        // The time field is a millisecond count held as a string. Only month and day are shown, in
        // the device's default time zone.
        Date date = new Date(Long.valueOf(systemMessage.time));
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        viewholer.mTvMsgTime.setText(sdf.format(date));

        if (!StringUtils.isEmpty(systemMessage.title)) {
            viewholer.mTvMsgTitle.setVisibility(View.VISIBLE);
            viewholer.mTvMsgTitle.setText(systemMessage.title);
        } else {
            viewholer.mTvMsgTitle.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(systemMessage.imageUrl)) {
            viewholer.mIvMsgConver.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(systemMessage.imageUrl, viewholer.mIvMsgConver);
        } else {
            viewholer.mIvMsgConver.setVisibility(View.GONE);
        }

        // Only messages with a typeName open a target when tapped. Every other message is just
        // marked read.
        if (!StringUtils.isEmpty(typeName)) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    String title = systemMessage.title;
                    String url = systemMessage.url;
                    // An empty contentId is passed on as 0.
                    int mContentId = 0;
                    if (!StringUtils.isEmpty(systemMessage.contentId)) {
                        mContentId = Integer.parseInt(systemMessage.contentId);
                    }

                    URIUtils.dispatchByName(mActivity, url, typeName, title, mContentId, true);

                    String typename = null;
                    switch (type) {
                        case 0:
                            typename = "系统消息";
                            break;
                        case 1:
                            typename = "活动快讯";
                            break;
                        case 2:
                            typename = "摩登日报";
                            break;
                    }
                    // Marking read changes the shared model object, not just the row. A later
                    // rebind therefore keeps the dot hidden.
                    if (systemMessage.status == 0) {
                        systemMessage.status = 1;
                        finalViewHolder.mIvPoint.setVisibility(View.GONE);
                    }

                    // The analytics label matches the type label shown in the row.
                    Mofang.onEvent(mActivity, "massage_type", typename);
                    CountUtils.incCounterAsyn(MofangConstant.MINE_MSG_SYS_CLICK);
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (systemMessage.status == 0) {
                        systemMessage.status = 1;
                        finalViewHolder.mIvPoint.setVisibility(View.GONE);
                    }
                }
            });
        }

        String ms = systemMessage.messageContent;

        SpannableStringBuilder spannableString = new SpannableStringBuilder(ms);


        // The link title gets " >" appended and is coloured on its own, after a space. For
        // example, content "abc" with link "more" becomes "abc more >", and only "more >" is
        // coloured.
        String linkName = systemMessage.linkTitle;
        if (!StringUtils.isEmpty(linkName)) {
            linkName += " >";
            SpannableStringBuilder sb = new SpannableStringBuilder(linkName);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#e4b22b"));
            sb.setSpan(span, 0, linkName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.append(" ");
            spannableString.append(sb);
        }

        viewholer.mTvContent.setText(spannableString);

        return convertView;
    }

    public static class ViewHolder {
        public ImageView mIvTipIcon;
        public ImageView mIvPoint;
        public ImageView mIvMsgConver;
        public TextView mTvMsgType;
        public TextView mTvMsgTime;
        public TextView mTvMsgTitle;
        public TextView mTvContent;

        public ViewHolder(View view) {
            mIvTipIcon = (ImageView) view.findViewById(R.id.iv_tip_icon);
            mTvMsgType = (TextView) view.findViewById(R.id.tv_msg_type);
            mTvMsgTime = (TextView) view.findViewById(R.id.tv_msg_time);
            mTvMsgTitle = (TextView) view.findViewById(R.id.tv_title);
            mIvMsgConver = (ImageView) view.findViewById(R.id.iv_msg_conver);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mIvPoint = (ImageView) view.findViewById(R.id.iv_point);
        }
    }
}
