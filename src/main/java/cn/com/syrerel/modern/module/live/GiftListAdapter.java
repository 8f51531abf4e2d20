/*
 * Backs a list view of gifts, where each row shows a picture, a title, an optional total count and
 * a given-out marker. Callers toggle a row with changeSelected, which redraws the list. getView
 * then highlights the selected row only while that gift's state is 0, and recomputes the shared
 * prizeID from the selection; getPrizeID returns that value. Rows reuse inflated views through a
 * ViewHolder kept as the view's tag.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.LiveGiftList;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {

	private Context mContext;
	private List<LiveGiftList.GiftInfo> mDatas;// 礼物列表
	/**
	 * Position of the highlighted row, or null when no row is selected; only changeSelected
	 * changes it.
	 */
	private Integer mSelect = null;//点选状态
	private boolean isHost;//判断是否是老师角色
    private Integer prizeID = null;

	public GiftListAdapter(Context context, List<LiveGiftList.GiftInfo> datas, boolean isHost) {
		this.mContext = context;
		this.mDatas = datas;
		this.isHost = isHost;
	}

	/**
	 * Null when no gift is selected or the selected gift is given out; otherwise it is the ID read during the most recent getView
	 * pass.
	 */
	public Integer getPrizeID(){
		return prizeID;
	}

	/**
	 * 改变选中的状态
	 */
	public void changeSelected(int positon) {
		// Tapping a new position moves the selection there, and tapping the selected position
		// again clears it. For example, calls with 3 then 3 leave mSelect null, while 3 then 5
		// leave it at 5.
		if (mSelect == null) {
			mSelect = positon;
		} else {
			if (positon != mSelect) {
				mSelect = positon;
			} else {
				mSelect = null;
			}
		}
		// The redraw refreshes both the highlight and prizeID, since both are computed in getView.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the list view shows no rows.
		if (mDatas == null)
			return 0;
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A fresh row is inflated and its views are looked up once; recycled rows get them back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.live_gift_item, null);

			viewHolder.iv_gift_pic = (ImageView) convertView.findViewById(R.id.iv_gift_pic);
			viewHolder.tv_gift_tilte = (TextView) convertView.findViewById(R.id.tv_gift_tilte);
			viewHolder.llayout_gift_over = (LinearLayout) convertView.findViewById(R.id.llayout_gift_over);
			viewHolder.tv_gift_count = (TextView) convertView.findViewById(R.id.tv_gift_count);
			viewHolder.rlayout_gift_item = (RelativeLayout) convertView.findViewById(R.id.rlayout_gift_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LiveGiftList.GiftInfo mGiftInfo = (LiveGiftList.GiftInfo) getItem(position);
		//老师可以看到礼品的发放数量
		if(isHost){
			viewHolder.tv_gift_count.setVisibility(View.VISIBLE);
			viewHolder.tv_gift_count.setText("x"+mGiftInfo.getTotal());
		}else{
			viewHolder.tv_gift_count.setVisibility(View.GONE);
		}
		//判断是否发完
		if(mGiftInfo.getState() == 0){
			viewHolder.llayout_gift_over.setVisibility(View.GONE);
		}else{
			viewHolder.llayout_gift_over.setVisibility(View.VISIBLE);
		}
		//处理选中状态,礼品未发放时可选中
		if(mSelect != null){//判断选中状态
			// A selected gift whose state is not 0 gets no highlight. Every other row is reset to
			// white because a recycled view keeps its previous background.
			if(mSelect == position && mGiftInfo.getState() == 0){
				viewHolder.rlayout_gift_item.setBackgroundColor(Color.parseColor("#FDF8C1"));
			}else{
				viewHolder.rlayout_gift_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
		}else{
			viewHolder.rlayout_gift_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		//处理礼品ID
		if(mSelect != null && mDatas.get(mSelect).getState() == 0){
			prizeID = mDatas.get(mSelect).getPrizeID();
		}else{
			prizeID = null;
		}
		viewHolder.tv_gift_tilte.setText(mGiftInfo.getTitle());

		UniversalImageLoadTool.disPlay((mGiftInfo.getImageUrl()), viewHolder.iv_gift_pic);

		return convertView;
	}
	public class ViewHolder {
		ImageView iv_gift_pic;// 礼物图片
		TextView tv_gift_tilte;// 礼物名称
		TextView tv_gift_standard;// 礼物标准
		TextView tv_gift_price;// 礼物价格
		TextView tv_gift_count;//礼品的数量
		LinearLayout llayout_gift_over;// 礼物发放完毕标记
		RelativeLayout rlayout_gift_item;// 包含的item子项
	}

}
