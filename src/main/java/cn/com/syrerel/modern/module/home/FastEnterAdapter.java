/*
 * Shows a row of quick-entry images in a RecyclerView and turns a tap on one into analytics events
 * plus a jump to that entry's target. onBindViewHolder loads each Enter's image and stores the
 * adapter position as the image view's tag, and the holder's click handler reads that tag back to
 * find the Enter. A tap first records a per-slot event and counter for positions 0 to 5. It then
 * parses the content id and passes url, type name, subtitle and id to URIUtils.dispatchByName,
 * whose callback logs a second event chosen by the type name it reports. Every holder shares the
 * Enter list and MainActivity given to the constructor.
 */
package cn.com.syrerel.modern.module.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.brisarex.utils.CountUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.Enter;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.widgets.views.RoundImageView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.List;

/**
 * 快速入口Adapter
 *
 */
public class FastEnterAdapter extends RecyclerView.Adapter<FastEnterAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so both binding and clicks read the list as it is at that
     * moment.
     */
    private List<Enter> enters;
    /**
     * Used as the context for every analytics event and as the starting activity for
     * dispatchByName.
     */
    private MainActivity mainActivity;

    public FastEnterAdapter(MainActivity mainActivity,List<Enter> enters) {
        this.enters = enters;
        this.mainActivity=mainActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed so the layout's own layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fast_enter_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Enter enter = enters.get(position);
        ImageLoader.load(enter.getImageUrl(), holder.v, null, null);
        //设置tag为了让点击事件知道position
        holder.v.setTag(position);
    }

    @Override
    public int getItemCount() {
        return enters.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        RoundImageView v;

        /**
         * The click listener is attached once, when the holder is created. Binding only changes
         * the tag, so a recycled holder keeps its listener and still reaches the right entry.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            v = (RoundImageView) itemView.findViewById(R.id.home_fast_enter_image);
            v.setOnClickListener(this);
            v.setType(1);
            v.setBorderRadius(3);
        }

        @Override
        public void onClick(View v) {
            // The tag is the Integer position stored at the last bind, unboxed here to index into
            // the shared list.
            int pos = (int) v.getTag();
            Enter enter = enters.get(pos);
            String typeName = enter.getTypeName();
            // The slot event depends only on position, not on the entry's content. For example,
            // tapping the third image (pos 2) sends option3 and bumps HOME_QUICK_ENTRY_3. Position
            // 6 and beyond log nothing here but still navigate below.
            switch (pos) {
                case 0:
                    Mofang.onEvent(mainActivity,"fastentry_option","option1");
                    CountUtils.incCounterAsyn(MofangConstant.HOME_QUICK_ENTRY_1);
                    break;
                case 1:
                    Mofang.onEvent(mainActivity,"fastentry_option","option2");
                    CountUtils.incCounterAsyn(MofangConstant.HOME_QUICK_ENTRY_2);
                    break;
                case 2:
                    Mofang.onEvent(mainActivity,"fastentry_option","option3");
                    CountUtils.incCounterAsyn(MofangConstant.HOME_QUICK_ENTRY_3);
                    break;
                case 3:
                    Mofang.onEvent(mainActivity,"fastentry_option","option4");
                    CountUtils.incCounterAsyn(MofangConstant.HOME_QUICK_ENTRY_4);
                    break;
                case 4:
                    Mofang.onEvent(mainActivity,"fastentry_option","option5");
                    CountUtils.incCounterAsyn(MofangConstant.HOME_QUICK_ENTRY_5);
                    break;
                case 5:
                    Mofang.onEvent(mainActivity,"fastentry_option","option6");
                    CountUtils.incCounterAsyn(MofangConstant.HOME_QUICK_ENTRY_6);
                    break;
            }
            // Any exception is logged and ends the click with no navigation. This includes a content id
            // that Integer.valueOf cannot parse, such as null or non-numeric text.
            try {
                int id = Integer.valueOf(enter.getContentId());
                // The second event and the jump happen only after the id parses. The callback's
                // typeName parameter shadows the local one, so the branches below compare the name
                // that dispatchByName reports.
                URIUtils.dispatchByName(mainActivity, enter.getUrl(), typeName, enter.getSubTitle(), id, false, new URIUtils.OnJumpCallback() {
                    @Override
                    public void onJump(String typeName) {
                        // Each listed type name maps to one fastentry_click label, and names not
                        // listed log nothing.
                        if ("liveList".equals(typeName)) {
                            Mofang.onEvent(mainActivity, "fastentry_click", "直播课列表");
                        }else if("findList".equals(typeName)){
                            Mofang.onEvent(mainActivity, "fastentry_click", "发现页");
                        } else if (typeName.equals("liveCourseInfo")) {
                            Mofang.onEvent(mainActivity, "fastentry_click","直播课终端页");
                        } else if (typeName.equals("videoCourseInfo")) {
                            Mofang.onEvent(mainActivity, "fastentry_click","视频课程终端页");
                        } else if (typeName.equals("tagList")) {
                            Mofang.onEvent(mainActivity, "fastentry_click", "课程标签列表");
                        }else if (typeName.equals("techInfo")) {
                            Mofang.onEvent(mainActivity, "fastentry_click", "老师主页");
                        }else if (typeName.equals("techerList")) {
                            Mofang.onEvent(mainActivity, "fastentry_click", "老师列表");
                        }else if (typeName.equals("webView")) {
                            Mofang.onEvent(mainActivity, "fastentry_click", "外链");
                        }else if (typeName.equals("activityInfo")) {
                            // This branch and the trialInflo branch call an MFEventUtils source
                            // hook with 0 before logging their label.
                            MFEventUtils.onActiveSource(mainActivity,0);
                            Mofang.onEvent(mainActivity, "fastentry_click","活动终端页");
                        }else if (typeName.equals("trialList")) {
                            Mofang.onEvent(mainActivity, "fastentry_click","试用列表");
                        }else if (typeName.equals("trialInflo")) {
                            MFEventUtils.onTrialSource(mainActivity,0);
                            Mofang.onEvent(mainActivity, "fastentry_click","试用终端页");
                        }else if (typeName.equals("myModernMsg")) {
                            Mofang.onEvent(mainActivity, "fastentry_click","小助手");
                        }else if (typeName.equals("activityList")) {
                            Mofang.onEvent(mainActivity, "fastentry_click","活动列表");
                        }else if ("circleHome".equals(typeName)) {
                            Mofang.onEvent(mainActivity, "fastentry_click","圈子首页");
                        }else if ("circlePage".equals(typeName)) {
                            Mofang.onEvent(mainActivity, "fastentry_click","圈子主页");
                        }else if ("topicDetail".equals(typeName)) {
                            // topicDetail and topicPage log the same label.
                            Mofang.onEvent(mainActivity, "fastentry_click","话题终端页");
                        }else if ("topicPage".equals(typeName)) {
                            Mofang.onEvent(mainActivity, "fastentry_click","话题终端页");
                        }else if ("topicTag".equals(typeName)) {
                            // topicTag logs under courses_topic instead of fastentry_click.
                            Mofang.onEvent(mainActivity, "courses_topic","从首页进入");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        }
}
