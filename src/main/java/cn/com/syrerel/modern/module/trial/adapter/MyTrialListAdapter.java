/*
 * Binds each of the user's trial-application records to a list row, choosing one of six row
 * layouts from the record's applyState. setData fills the image, title, status text, deadline and
 * action-button style for that state, and wires two taps: the action button goes through
 * JumpToReport, and the failure text opens a dialog. JumpToReport sends grouped records to a
 * set-report screen or a product popup, and other records to an edit screen, a toast or a report
 * viewer, depending on editType. The popup is built on the first grouped, approved record and then
 * reused for later taps.
 */
package cn.com.syrerel.modern.module.trial.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.brisarex.utils.CountUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonAdapter;
import cn.com.syrerel.modern.common.ListViewHolder;
import cn.com.syrerel.modern.module.trial.TrialReportActivity;
import cn.com.syrerel.modern.module.trial.TrialReportTerminalActivity;
import cn.com.syrerel.modern.module.trial.TrialSetReportActivity;
import cn.com.syrerel.modern.module.trial.dialog.ReportFailDialog;
import cn.com.syrerel.modern.module.trial.model.MyTrialList;
import cn.com.syrerel.modern.utils.DateUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import java.util.List;

/**
 * 我的试用
 */
public class MyTrialListAdapter extends CommonAdapter<MyTrialList> {

    /**
     * Built lazily in JumpToReport from the adapter's context and reused afterwards; showPop later
     * casts that context to Activity.
     */
    private TrailGroupPopupWindow mTrailGroupPopupWindow;

    /**
     * @param context
     * @param layoutId 函数参数传局部的 layoutID
     * @param mData
     */
    public MyTrialListAdapter(Context context, int[] layoutId, List<MyTrialList> mData) {
        super(context, layoutId, mData);
    }

    @Override
    public void setData(ListViewHolder viewHolder, int position, final MyTrialList data) {
        //图片
        viewHolder.setImageUrl(R.id.iv_big_img, data.imageUrl);
        //标题
        TextView titleTv = (TextView) viewHolder.getView(R.id.tv_title);
        if (null != titleTv) {
            titleTv.setText(data.title);
        }
        //描述
        TextView descTv = (TextView) viewHolder.getView(R.id.tv_desc);
        if (null != descTv) {
            // Only states 1, 3, 4 and 5 set a description; any other state leaves whatever text
            // the view already holds.
            if (data.applyState == 4) {//成功
                descTv.setText("申请成功，报告待审核");
            } else if (data.applyState == 5) {
                descTv.setText("报告审核通过");
            } else if (data.applyState == 1) {
                descTv.setText("申请中");
            } else if (data.applyState == 3) {
                descTv.setText("申请失败");
            }
        }
        //日期
        TextView dateTv = (TextView) viewHolder.getView(R.id.tv_date);
        if (null != dateTv) {

            // reportEndTime is rendered with the yyyy.MM.dd pattern and the submit-before suffix
            // is appended to it.
            dateTv.setText(DateUtils.fomat(data.reportEndTime, "yyyy.MM.dd") + "前提交");
        }
        //按钮
        TextView writeReportTv = (TextView) viewHolder.getView(R.id.tv_write_report);
        // Button text and style are set only for states 5, 4 and 2; other states keep whatever the
        // view already holds.
        if (data.applyState == 5) {
            writeReportTv.setText("查看报告");
            writeReportTv.setTextColor(getContext().getResources().getColor(R.color.c_333333));
            writeReportTv.setBackgroundResource(R.drawable.shape_oval_333333_5_bg);
        } else if (data.applyState == 4) {
            writeReportTv.setText("已提交报告");
            writeReportTv.setTextColor(getContext().getResources().getColor(R.color.white));
            writeReportTv.setBackgroundResource(R.drawable.shape_oval_bg3);
        } else if (data.applyState == 2) {
            writeReportTv.setText("写报告");
            writeReportTv.setTextColor(getContext().getResources().getColor(R.color.c_333333));
            writeReportTv.setBackgroundResource(R.drawable.shape_oval_bg2);
        }
        if (null != writeReportTv) {
            // The listener captures this bind's data, so a recycled row always acts on the record
            // it currently shows.
            writeReportTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpToReport(data);
                }
            });
        }

        TextView failDescTv = (TextView) viewHolder.getView(R.id.tv_fail_desc);
        if (null != failDescTv) {
            failDescTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //PV
                    CountUtils.incCounterAsyn(5637L);
                    // Shows the record's message in a dialog after the counter call above logs the
                    // tap.
                    new ReportFailDialog(getContext(), data.message).show();
                }
            });
        }
    }

    // 获取 viewType 的总数
    public int getViewTypeCount() {
        // Must cover every type the switch below returns: states 1 to 8 map to the values 0 to 5.
        return 6;
    }

    // type 根据 item 位置 来获取 viewType
    public int getItemViewType(int position) {
        int type = 0;
        MyTrialList trial = getItem(position);
        // Rows that share a layout share a slot: 1 and 3 give 0, 2 gives 1, 4 and 5 give 2, and 6,
        // 7 and 8 give 3, 4 and 5, so state 5 yields 2. Other states fall back to the base
        // adapter's choice.
        switch (trial.applyState) {
            case 1:
            case 3:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
            case 4:
            case 5:
                type = 2;
                break;
            case 6:
                type = 3;
                break;
            case 7:
                type = 4;
                break;
            case 8:
                type = 5;
                break;
            default:
                type = super.getItemViewType(position);
                break;
        }
        return type;
    }

    /**
     * 跳转
     */
    private void JumpToReport(MyTrialList data) {
        //PV
        CountUtils.incCounterAsyn(5636L);
        // Grouped records (isGroup 1) open the set-report screen until they reach state 5. After
        // that, the popup lists each product's report. Records that are not grouped branch on
        // editType instead.
        if (1 == data.isGroup) {
            if (data.applyState != 5) {
                Bundle bundle = new Bundle();
                bundle.putString("trialID", data.trialID);
                IntentUtils.startActivityForResult(getContext(), TrialSetReportActivity.class, bundle, ConstantsModern.REQ_BACK_REFRESH);
            } else {
                //PV
                CountUtils.incCounterAsyn(MofangConstant.VIEW_REPORT);
                if (null == mTrailGroupPopupWindow) {
                    mTrailGroupPopupWindow = new TrailGroupPopupWindow(getContext());
                }
                // setDatas replaces the popup's list and refreshes its grid before showPop;
                // because showPop toggles, calling it while the popup is visible dismisses it.
                mTrailGroupPopupWindow.setDatas(data.productInfo);
                mTrailGroupPopupWindow.showPop();
            }
        } else {
            // editType values other than 1, 3, 4 and 5 do nothing beyond the counter increment at
            // the top of the method.
            switch (data.editType) {
                case 1://没保存过，跳到空白编辑界面
                case 3://保存未提交，跳到 编辑界面
                    Bundle bundle = new Bundle();
                    bundle.putString("trialID", data.trialID);
                    // The flag is the only difference between the two cases: editType 3 passes
                    // true, and editType 1 passes false.
                    bundle.putBoolean("key_boolean1", data.editType == 3);
                    IntentUtils.startActivityForResult(getContext(), TrialReportActivity.class, bundle, ConstantsModern.REQ_BACK_REFRESH);
                    break;
                case 4://  待审核
                    ToastUtils.showShort(getContext(), getContext().getResources().getString(R.string.trial_report_edited));
                    break;
                case 5://显示试用报告
                    Bundle bundle5 = new Bundle();
                    // Opens the first product's report only, so productInfo must be non-null and
                    // hold at least one entry here.
                    bundle5.putString("key_id", data.productInfo.get(0).reportId);
                    IntentUtils.startActivityForResult(getContext(), TrialReportTerminalActivity.class, bundle5, ConstantsModern.REQ_BACK_REFRESH);
                    break;
            }
        }
    }
}
