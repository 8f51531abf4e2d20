/*
 * Shows a flat list of tags two to a row in a ListView, so row n holds the tags at indices 2n and
 * 2n+1, and the second slot is hidden on a short last row. getCount and getItem both work from
 * that pairing, and getView rebinds both slots of a recycled row on every call. Tapping a tag icon
 * opens TagListActivity for that tag, and only the first slot also records a Mofang custom event.
 * setMoreTagListList swaps in a new list and refreshes the rows.
 */
package cn.com.syrerel.modern.module.find;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.FindList.MoreTagList;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import com.imofan.android.basic.Mofang;

import java.util.List;

/**
 * 标签列表页(更多标签)适配器
 **/
public class MoreTagListAdapter extends BaseAdapter {

    /**
     * Flat tag list, not grouped into pairs; it may be null, and then getCount reports zero rows.
     */
    private List<MoreTagList> moreTagListList;
    private Context context;
    private int screenWidth;

    public MoreTagListAdapter(Context context, List<MoreTagList> moreTagListList) {
        this.context = context;
        this.moreTagListList = moreTagListList;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Keeps the given list reference and calls notifyDataSetChanged, so the ListView asks getCount
     * again and rebinds the visible rows.
     */
    public void setMoreTagListList(List<MoreTagList> moreTagListList) {
        this.moreTagListList = moreTagListList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is the number of tags halved and rounded up: 5 tags give 5/2 + 5%2 = 2 + 1
        // = 3 rows, the last holding one tag, and 0 tags give 0 rows.
        return moreTagListList == null ? 0 : moreTagListList.size() / 2 + moreTagListList.size() % 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the up-to-two tags of this row; Math.min clips the end index, so position 2 of 5
        // tags yields subList(4, 5) with a single element.
        return moreTagListList.subList(position * 2, Math.min(position * 2 + 2, moreTagListList.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("test", "position==" + position);
        final ViewHolder viewHolder;
        // Inflates and caches the four views only for a new row; a recycled row gets its holder
        // back from the view tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_hot_tag_item, null);
            viewHolder.tv_tagName1 = (TextView) convertView.findViewById(R.id.tv_tagName1);
            viewHolder.iv_tagIcon1 = (ImageView) convertView.findViewById(R.id.iv_tagIcon1);
            viewHolder.tv_tagName2 = (TextView) convertView.findViewById(R.id.tv_tagName2);
            viewHolder.iv_tagIcon2 = (ImageView) convertView.findViewById(R.id.iv_tagIcon2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Index 2*position always exists, because getCount rounds up and so never counts a row
        // without a first tag.
        final MoreTagList tagList = moreTagListList.get(position * 2);
        UniversalImageLoadTool.disPlay(tagList.getTagImageUrl(), viewHolder.iv_tagIcon1);
        String tagName = tagList.getTagName();
        // An empty name is cleared to blank text rather than left alone, since a recycled row may
        // still show the previous tag's name.
        if (!TextUtils.isEmpty(tagName)) {
            viewHolder.tv_tagName1.setText("#" + tagName);
        } else {
            viewHolder.tv_tagName1.setText("");
        }

        // The listener is set again on every bind, so a recycled icon opens the tag it now shows,
        // which tagList captures, and not the one it showed before.
        viewHolder.iv_tagIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("test", "tagName1==" + viewHolder.tv_tagName1.getText().toString());
                Bundle bundle = new Bundle();
                bundle.putInt("tagId", tagList.getTagId());
                bundle.putString("tagName", tagList.getTagName());
                // The Mofang event label is the tag name itself.
                Mofang.onEvent(context, tagList.getTagName());//魔方自定义事件
                LogUtil.i("魔方自定义事件->label(找课)->" + tagList.getTagName());
                // The tag id is passed to TagListActivity as a string, built by concatenating it
                // with "".
                TagListActivity.start(context, "courseTab", "" + tagList.getTagId(), "course", tagList.getTagName());
            }
        });

        // The second slot is filled only when its index exists: with 5 tags, row 2 checks 5 < 5,
        // which is false, so the slot is hidden.
        if ((position * 2 + 1) < moreTagListList.size()) {
            // Both views are made visible again here, because a recycled row may have been hidden
            // as a short last row.
            viewHolder.iv_tagIcon2.setVisibility(View.VISIBLE);
            viewHolder.tv_tagName2.setVisibility(View.VISIBLE);
            final MoreTagList tagList2 = moreTagListList.get(position * 2 + 1);
            UniversalImageLoadTool.disPlay(tagList2.getTagImageUrl(), viewHolder.iv_tagIcon2);
            String tagName2 = tagList2.getTagName();
            Log.i("test", "position==" + position + " tagName2==" + tagName2);
            if (!TextUtils.isEmpty(tagName2)) {
                viewHolder.tv_tagName2.setText("#" + tagName2);
            } else {
                viewHolder.tv_tagName2.setText("");
            }

            // Unlike the first slot, this click records no Mofang event before opening the tag.
            viewHolder.iv_tagIcon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("test", "tagName2==" + viewHolder.tv_tagName2.getText().toString());
                    Bundle bundle = new Bundle();
                    bundle.putInt("tagId", tagList2.getTagId());
                    bundle.putString("tagName", tagList2.getTagName());
                    TagListActivity.start(context, "courseTab", "" + tagList2.getTagId(), "course", tagList2.getTagName());
                }
            });
        } else {
            viewHolder.iv_tagIcon2.setVisibility(View.GONE);
            viewHolder.tv_tagName2.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the icon and name views of both slots and is stored as the row view's tag.
     */
    class ViewHolder {
        TextView tv_tagName1;
        ImageView iv_tagIcon1;
        TextView tv_tagName2;
        ImageView iv_tagIcon2;
    }

}
