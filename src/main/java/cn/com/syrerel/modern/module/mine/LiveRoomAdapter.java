/*
 * Backs a list of live rooms, filling each recycled row from a LiveRoom.Room and choosing labels,
 * visibility and the enter button's state from the room's state and its remaining seconds
 * (timeCount). getView reads timeCount afresh on every bind, and countDownTime lowers those same
 * counts by one in place on the main thread, so a later bind shows the reduced value. Tapping the
 * enter button opens LiveTerminalActivity or LiveActivity depending on isLive. Tapping the row
 * body always opens LiveTerminalActivity. setRoomList swaps the list and asks the list view to
 * rebind.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.LiveRoom;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.live.LiveActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveRoomAdapter extends BaseAdapter {


    private Context context;
    private List<LiveRoom.Room> roomList;
    /**
     * Zero-counter shared with countDownTime: each pass starts it at 1 and adds one per room
     * already at zero, so size()+1 means every count has reached zero.
     */
    private int result = 1;

    /**
     * Reassigned on every getView, so it only holds the count of the row bound last.
     */
    private int timeCount;


    public LiveRoomAdapter(Context context, List<LiveRoom.Room> roomList) {
        this.context = context;
        this.roomList = roomList;
    }

    /**
     * Replaces the list reference rather than copying it, so later changes the caller makes to the
     * same list are seen on the next bind.
     */
    public void setRoomList(List<LiveRoom.Room> roomList) {
        this.roomList = roomList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty view, but getItem and getView would still index into null if
        // called.
        return roomList == null ? 0 : roomList.size();
    }

    @Override
    public Object getItem(int position) {
        return roomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so every branch below must set each widget's visibility and text
        // again or values from an earlier room would show.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_live_room_item, null);
            holder.rlayout_content = (RelativeLayout) convertView.findViewById(R.id.rlayout_content);
            holder.tv_liveState = (TextView) convertView.findViewById(R.id.tv_liveState);
            holder.iv_liveIcon = (ImageView) convertView.findViewById(R.id.iv_liveIcon);
            holder.tv_forecastTime = (TextView) convertView.findViewById(R.id.tv_forecastTime);
            holder.tv_liveTitle = (TextView) convertView.findViewById(R.id.tv_liveTitle);
            holder.tv_liveTip = (TextView) convertView.findViewById(R.id.tv_liveTip);
            holder.btn_enterLiveRoom = (Button) convertView.findViewById(R.id.btn_enterLiveRoom);
            holder.iv_liveCover = (ImageView) convertView.findViewById(R.id.iv_liveCover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LiveRoom.Room room = roomList.get(position);
        UniversalImageLoadTool.disPlayWithCorner(room.getImageUrl(), holder.iv_liveCover);
        holder.tv_liveTitle.setText(room.getTitle());
        //利用小时跟时间判断与处理
        Date afterParse = null;

        // With no year in the pattern, the parsed Date falls in 1970; it is only formatted back
        // with the same pattern, so the shown day and time still match.
        SimpleDateFormat format = null;
        try {
            format = new SimpleDateFormat("MM.dd HH:mm");
            if (!TextUtils.isEmpty(room.getTime())) {
                afterParse = format.parse(room.getTime());
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Treated as seconds: getTimeStr splits it into minutes and seconds, and the 899 cut-off
        // matches the 15-minute offset below.
        timeCount = room.getTimeCount();
        int state = room.getState();
        String liveStatus = null;
        final int isLive = room.getIsLive();
        if (state == 1) {
            liveStatus = "未开始";
            LogUtil.i(">>>>>>>>>>>>timeCount==" + timeCount);

            // 900 seconds or more remain, so the button stays visible but disabled and shows when
            // entry opens.
            if (timeCount > 899) {
                holder.tv_forecastTime.setVisibility(View.VISIBLE);
                holder.iv_liveIcon.setVisibility(View.GONE);
                holder.tv_forecastTime.setText(room.getTime());
                holder.btn_enterLiveRoom.setVisibility(View.VISIBLE);
                holder.tv_liveTip.setVisibility(View.GONE);
                holder.btn_enterLiveRoom.setEnabled(false);
                if (afterParse != null && afterParse.getTime() != 0) {
                    // Example: "03.10 20:00" minus 15 × 60 × 1000 ms gives "03.10 19:45", and
                    // "03.11 00:10" crosses midnight to "03.10 23:55".
                    long beforeLive = afterParse.getTime() - 15 * 60 * 1000;
                    Date date = new Date();
                    date.setTime(beforeLive);

                    String beforeLiveTime = format.format(date);
                    holder.btn_enterLiveRoom.setText(beforeLiveTime + "可进入直播");
                }
            } else if (timeCount == 0) {
                holder.tv_forecastTime.setVisibility(View.VISIBLE);
                holder.iv_liveIcon.setVisibility(View.GONE);
                holder.tv_forecastTime.setText(room.getTime());
                holder.btn_enterLiveRoom.setVisibility(View.VISIBLE);
                holder.btn_enterLiveRoom.setEnabled(true);
                holder.tv_liveTip.setVisibility(View.GONE);

                ImageLoader.load(R.mipmap.today_live_dynamic_icon, holder.iv_liveIcon, null, null);
                holder.btn_enterLiveRoom.setText("进入直播");
                liveStatus = "进行中";
            } else {
                // Reached for counts from 1 to 899 and for negative counts; entry is allowed in
                // both.
                holder.btn_enterLiveRoom.setVisibility(View.VISIBLE);
                holder.btn_enterLiveRoom.setText("进入直播");
                holder.btn_enterLiveRoom.setEnabled(true);
                holder.tv_liveTip.setVisibility(View.VISIBLE);
                // Example: 125 seconds left shows "2 分 5 秒 后开始".
                if (timeCount > 0) {
                    holder.tv_forecastTime.setVisibility(View.VISIBLE);
                    holder.iv_liveIcon.setVisibility(View.GONE);
                    holder.tv_forecastTime.setText(room.getTime());
                    holder.tv_liveTip.setText(getTimeStr(timeCount) + "后开始");
                } else {
                    holder.tv_forecastTime.setVisibility(View.VISIBLE);
                    holder.iv_liveIcon.setVisibility(View.VISIBLE);
                    holder.tv_liveTip.setText("已开始，请进入");
                    holder.iv_liveIcon.setVisibility(View.GONE);
                    holder.tv_forecastTime.setText(room.getTime());
                    liveStatus = "未开始";
                }
            }
        } else if (state == 2) {
            // State 2 swaps the scheduled time for the animated live icon and always enables
            // entry.
            liveStatus = "进行中";
            holder.tv_forecastTime.setVisibility(View.GONE);
            holder.iv_liveIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(R.mipmap.today_live_dynamic_icon,holder.iv_liveIcon,null,null);

            holder.btn_enterLiveRoom.setVisibility(View.VISIBLE);
            holder.btn_enterLiveRoom.setEnabled(true);
            holder.btn_enterLiveRoom.setText("进入直播");
            holder.tv_liveTip.setVisibility(View.VISIBLE);
            holder.tv_liveTip.setText("已开始，请进入");
        } else if (state == 3) {
            // State 3 hides the button, so no enter listener is attached further down.
            liveStatus = "已结束";
            holder.tv_liveTip.setVisibility(View.GONE);
            holder.btn_enterLiveRoom.setVisibility(View.GONE);
            holder.tv_forecastTime.setVisibility(View.VISIBLE);
            holder.iv_liveIcon.setVisibility(View.GONE);
            holder.tv_forecastTime.setText(room.getTime());
        }
        // Any state other than 1, 2 or 3 leaves liveStatus null and keeps whatever the recycled
        // row showed before.
        holder.tv_liveState.setText(liveStatus);
        // Read once per bind, so a click uses the account that was logged in when the row was last
        // bound.
        final Account account = AccountUtils.getLoginAccount(context);
        // Checking the button after the state branches ties the listener to the outcome above: a
        // disabled or hidden button gets no new listener here.
        if (holder.btn_enterLiveRoom.getVisibility() == View.VISIBLE && holder.btn_enterLiveRoom.isEnabled()){
            holder.btn_enterLiveRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showShort(context, "网络不给力");
                    } else {
                        LogUtil.i("我的直播间->isLive=" + isLive + "->" + "room=" + room.toString());
                        // isLive 0 goes to LiveTerminalActivity with a source tag; any other value
                        // goes to LiveActivity with teacher details from the logged-in account and
                        // counts the event.
                        if (isLive == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("courseId", room.getLiveId());
                            bundle.putString("title", room.getTitle());
                            bundle.putString("source", "我的直播间");
                            bundle.putInt("techId", room.getTechId());
                            bundle.putInt("isLive", room.getIsLive());
                            IntentUtils.startActivity(context, LiveTerminalActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("state", state);
                            // Read from the list at click time, so it includes any countDownTime
                            // passes since the bind, while state is the value captured at bind
                            // time.
                            bundle.putInt("timeCount", roomList.get(position).getTimeCount());
                            LogUtil.i("liveRoomAdapter",account.toString());
                            // Falls back to the user nickname when the account has no teacher
                            // name.
                            bundle.putString("teacherName", account.getTechName() == null ? account.getUserNickName(): account.getTechName());
                            bundle.putString("teacherAvatar", account.getAvatarUrl());
                            bundle.putInt("courseId", roomList.get(position).getLiveId());
                            bundle.putInt("techId", room.getTechId());
                            bundle.putString("title", room.getTitle());

                            LogUtil.i("魔方操作ID->我的->我的直播间->进入直播tab");
                            CountUtils.incCounterAsyn(MofangConstant.MINE_LIVE_ROOM_ENTER_LIVE);
                            IntentUtils.startActivity(context, LiveActivity.class, bundle);
                        }
                    }
                }
            });
        }
        // Set on every bind whatever the state, so even a finished room opens
        // LiveTerminalActivity.
        holder.rlayout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", room.getLiveId());
                bundle.putString("title", room.getTitle());
                bundle.putString("source", "我的直播间");
                bundle.putInt("isLive", room.getIsLive());
                IntentUtils.startActivity(context, LiveTerminalActivity.class, bundle);
            }
        });
        return convertView;
    }

    /**
     * One pass per call: a background thread sleeps one second, then posts the decrement to the
     * main looper so the Room objects getView reads change on the UI thread.
     */
    public int countDownTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Example with three rooms at 5, 0, 0: result becomes 3 and the counts
                            // become 4, 0, 0. Once all are zero, result reaches 4 (size()+1), and
                            // the next pass sets it to 0 instead of scanning.
                            if (roomList != null&& result != roomList.size()+1) {
                                result = 1;
                                for (LiveRoom.Room room : roomList) {
                                    if (room.getTimeCount()!= 0) {
                                        room.setTimeCount(room.getTimeCount() - 1);
                                    } else {
                                        room.setTimeCount(0);
                                        result++;
                                    }
                                }
                            }else{
                                result=0;
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Returned before the posted pass runs, so the caller sees the result from the earlier
        // pass.
        return result;
    }


    /**
     * Example: 125 gives "2 分 5 秒 " and 45 gives "45 秒 "; a minute count of zero drops the minute
     * part.
     */
    public static String getTimeStr(int timeDiff) {
        int min = timeDiff / 60;
        int sec = timeDiff - min * 60;
        String result = "";
        if (min == 0) {
            result = sec + " 秒 ";
        } else {
            result = min + " 分 " + sec + " 秒 ";
        }
        return result;
    }


    /**
     * Caches the row's views in the view tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        RelativeLayout rlayout_content;
        TextView tv_liveState;
        ImageView iv_liveIcon;
        TextView tv_forecastTime;
        TextView tv_liveTitle;
        TextView tv_liveTip;
        Button btn_enterLiveRoom;
        ImageView iv_liveCover;
    }
}
