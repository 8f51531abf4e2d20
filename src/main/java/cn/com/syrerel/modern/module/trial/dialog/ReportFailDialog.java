/*
 * Shows a list of failed reports, each row with a product name and a reason, with two buttons. One
 * button only closes the dialog. The other closes it and opens the report-writing flow for the
 * first message in the list. Which screen opens depends on that message's isGroup and editType
 * values, handled in JumpToReport. The same list feeds both the adapter and the write button, so
 * it must be non-null.
 */
package cn.com.syrerel.modern.module.trial.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonAdapter;
import cn.com.syrerel.modern.common.ListViewHolder;
import cn.com.syrerel.modern.module.trial.TrialReportActivity;
import cn.com.syrerel.modern.module.trial.TrialSetReportActivity;
import cn.com.syrerel.modern.module.trial.model.MyTrialList.ReportFailMessage;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.ConstantsModern;

import java.util.List;

public class ReportFailDialog {
    private Dialog mDialog;
    private ListView mListView;

    public ReportFailDialog(Context context, List<ReportFailMessage> msgList) {
        mDialog = onCreateDialog(context);
        initView(context, msgList);
    }


    private void initView(final Context context, final List<ReportFailMessage> msgList) {
        mDialog.findViewById(R.id.tv_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDialog.findViewById(R.id.tv_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the dialog closes even when the list is empty and
                // nothing is opened.
                dismiss();
                // Only the first message is used; with three failed reports, only the first one's
                // trial is opened.
                if (msgList.size() > 0) {
                    ReportFailMessage msg = msgList.get(0);
                    JumpToReport(context, msg.trialID, msg.isGroup, msg.editType);
                }
            }
        });
        mListView = (ListView) mDialog.findViewById(R.id.lv_content);
        mListView.setAdapter(new MessageAdapter(context, R.layout.item_fail_msg_list, msgList));
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    // 创建弹框
    private Dialog onCreateDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.myDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_fail);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        return dialog;
    }


    // 跳转到试用报告撰写
    private void JumpToReport(Context context, String trialID, int isGroup, int editType) {
        // Group trials (isGroup == 1) always go to the set-report screen, whatever their editType.
        if (isGroup == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("trialID", trialID);
            IntentUtils.startActivityForResult(context, TrialSetReportActivity.class, bundle, ConstantsModern.REQ_BACK_REFRESH);
        } else {
            // editType 1 and 3 open the report editor, 4 only shows a toast, and any other value
            // does nothing.
            switch (editType) {
                case 1:
                case 3:
                    Bundle bundle = new Bundle();
                    bundle.putString("trialID", trialID);
                    // The flag is true only for editType 3, so the editor can tell the two
                    // editable cases apart.
                    bundle.putBoolean("key_boolean1", editType == 3);
                    IntentUtils.startActivityForResult(context, TrialReportActivity.class, bundle, ConstantsModern.REQ_BACK_REFRESH);
                    break;
                case 4:
                    ToastUtils.showShort(context, context.getResources().getString(R.string.trial_report_edited));
                    break;
            }
        }

    }


    // 消息Adapter
    private class MessageAdapter extends CommonAdapter<ReportFailMessage> {

        public MessageAdapter(Context context, int layoutId, List<ReportFailMessage> mData) {
            super(context, layoutId, mData);
        }

        @Override
        public void setData(ListViewHolder holder, int position, ReportFailMessage data) {
            holder.setTextView(R.id.tv_product_name, data.product)
                    .setTextView(R.id.tv_fail_msg, data.reason);
            // Hides the divider under the last row so no line trails the list. For a single row
            // the first check already holds, since position 0 equals getCount() - 1.
            if (position == getCount() - 1 || getCount() == 1) {
                holder.hideView(R.id.view_line);
            } else {
                holder.showView(R.id.view_line);
            }
        }
    }

}
