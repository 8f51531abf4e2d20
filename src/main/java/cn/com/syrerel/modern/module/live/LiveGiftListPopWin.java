/*
 * Bottom popup that lists gifts for a live course, in one of two modes fixed at construction. For
 * the host, tapping a row changes the adapter's selection, and confirm hands the selected prize id
 * and the course id to the OnStartSmokePrize callback. For a viewer, rows ignore taps and confirm
 * only closes the popup. The constructor wires views and listeners, but the list stays empty until
 * initGiftContentListView supplies data and creates the adapter that the confirm and row handlers
 * read. Each scroll that comes to rest is counted through CountUtils.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.LiveGiftList;
import cn.com.syrerel.modern.module.live.suixinbo.presenters.LiveGiftHelper;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

public class LiveGiftListPopWin extends PopupWindow {
    private ListView lv_gift_content;
    private Context mContext;
    private LayoutInflater inflater;
    private View contentView;
    private List<LiveGiftList.GiftInfo> mDatas;
    private GiftListAdapter giftInfoGiftListAdapter;
    private ImageView iv_gift_list_close;
    private Button btn_gift_confirm;
    private TextView tv_tip;
    private boolean isHost;
    private LiveGiftHelper mLiveGiftHelper;
    /**
     * Prize id read from the adapter on confirm; a host's close clears it along with the callback.
     */
    private Integer prizeID;
    private OnStartSmokePrize onStartSmokePrize;
    private View parentView;
    private int couseID;

    public void setOnStartSmokePrize(OnStartSmokePrize onStartSmokePrize) {
        this.onStartSmokePrize = onStartSmokePrize;
    }

    public LiveGiftListPopWin(Context context, boolean isHost, View parent, int couseID) {
        this.mContext = context;
        this.isHost = isHost;
        parentView = parent;
        this.couseID = couseID;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initPopWin();
        initViews();
        // The listeners capture the isHost given here, so their mode cannot change after
        // construction.
        setListener(isHost);
        if (isHost) {
            tv_tip.setText("请选择要发放的礼品：");
            btn_gift_confirm.setText("立即发送礼品");
        } else {
            btn_gift_confirm.setText("关闭");
        }
    }

    private void initPopWin() {
        contentView = inflater.from(mContext).inflate(R.layout.live_gift_listing, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.FROM_BOTTOM_IN);
        // A background drawable, here fully transparent, is what lets outside touches dismiss a
        // PopupWindow on older platform versions.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setFocusable(true);
    }

    private void initViews() {
        iv_gift_list_close = (ImageView) contentView.findViewById(R.id.iv_gift_list_close);
        tv_tip = (TextView) contentView.findViewById(R.id.tv_top_tip);
        btn_gift_confirm = (Button) contentView.findViewById(R.id.btn_gift_confirm);
        lv_gift_content = (ListView) contentView.findViewById(R.id.lv_gift_content);
    }

    /**
     * Must run before the host presses confirm or taps a row, since both use the adapter created
     * here; a later call replaces the adapter and its data.
     */
    public void initGiftContentListView(List<LiveGiftList.GiftInfo> datas, boolean isHost) {
        this.mDatas = datas;
        giftInfoGiftListAdapter = new GiftListAdapter(mContext, mDatas, isHost);
        lv_gift_content.setAdapter(giftInfoGiftListAdapter);
    }

    private void setListener(final boolean isHost) {
        iv_gift_list_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });

        btn_gift_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isHost) {
                    //点击发放礼物，启动出礼品
                    if (onStartSmokePrize != null) {
                        // The prize id is read from the adapter at the moment of the press, so it
                        // reflects the latest row tap.
                        prizeID = giftInfoGiftListAdapter.getPrizeID();
                        onStartSmokePrize.startSmokePrize(prizeID, couseID);
                    }
                } else {
                    dismissPop();
                }

            }
        });

        lv_gift_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A host tap on an empty list changes nothing, and viewers never change the
                // selection.
                if (isHost && !mDatas.isEmpty()) {
                    giftInfoGiftListAdapter.changeSelected(position);
                }
            }
        });

        lv_gift_content.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Counts once per scroll that comes to rest, not once per row scrolled past.
                if (scrollState == SCROLL_STATE_IDLE) {
                    CountUtils.incCounterAsyn(MofangConstant.SMOKE_PRIZE_LIST_SMOOTH);//礼物弹层礼品列表滚动
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void showPop() {
        // Toggles; with a null context it never shows and only closes any open window.
        if (!isShowing() && mContext != null) {
            showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            dismissPop();
        }
    }

    public void dismissPop() {
        if (isShowing()) {
            // A host close drops the callback, so a host reopening this same popup must call
            // setOnStartSmokePrize again or confirm does nothing.
            if (isHost) {
                prizeID = null;
                onStartSmokePrize = null;
            }
            dismiss();
        }
    }

    /**
     * Receives the chosen prize id and the course id given at construction.
     */
    interface OnStartSmokePrize {
        void startSmokePrize(Integer prizeID, int couseID);
    }
}
