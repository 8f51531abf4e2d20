/*
 * Fills the album grid from a list of Photo objects, one thumbnail and checkbox per cell. Each
 * cell's height is (screen width − 25dp in pixels) / 4, computed once in the constructor; for
 * example a 1080px screen at 3x density gives (1080 − 75) / 4 = 251px. A tap on the checkbox area
 * is only forwarded to CheckListener with the cell's CheckedTextView and position. The listener
 * changes the state, and on each bind the box shows Photo.isSelected.
 */
package cn.com.syrerel.modern.module.avatar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.Photo;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

public class SysAlbumDetailAdapter extends AbsBaseMulitiImgAdapter<Photo> {

    /**
     * One LayoutParams instance is shared by every cell's ImageView.
     */
    private RelativeLayout.LayoutParams lp = null;
    private CheckListener checkListener;

    public SysAlbumDetailAdapter(Context mCtx, boolean initOption, List<Photo> data,
                                 CheckListener checkListener) {
        super(mCtx, data);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int padding = DisplayUtils.convertDIP2PX(context, 25);
        int width = (screenWidth - padding) / 4;
        int height = width;
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        this.checkListener = checkListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sys_album_detail_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.iv.setLayoutParams(lp);
            holder.iv.requestLayout();
            holder.ctv_selector = (CheckedTextView) convertView.findViewById(R.id.ctv_selector);
            holder.llayout_ctv_selector = (LinearLayout) convertView.findViewById(R.id.llayout_ctv_selector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder holder1 = holder;
        // The listener is set again on every bind so it captures the current position, because
        // recycled views are reused for other rows.
        holder.llayout_ctv_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onCheck(holder1.ctv_selector, position);
                }
            }
        });

        Photo photo = data.get(position);
        if (photo != null) {
            String path = photo.getImagePath();
            UniversalImageLoadTool.disPlay("file://" + path, holder.iv, null);
            if (photo.isSelected()) {
                holder.ctv_selector.setChecked(true);
            } else {
                holder.ctv_selector.setChecked(false);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView iv = null;
        CheckedTextView ctv_selector = null;
        LinearLayout llayout_ctv_selector = null;
    }

    /**
     * The listener receives the checkbox itself so it can toggle, revert or leave it unchanged.
     */
    public interface CheckListener {
        public void onCheck(CheckedTextView ct, int position);
    }
}
