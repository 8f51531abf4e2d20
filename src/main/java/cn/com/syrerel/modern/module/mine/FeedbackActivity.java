/*
 * Collects a feedback message, checks its length and submits it through MFFeedbackService, tagged
 * with the logged-in account's user name. The submit button's click listener checks connectivity
 * and validates the trimmed text with validateContent. It then hands the outcome of the
 * asynchronous submission to the handler as message 0 or 1. On success the handler clears the
 * input, shows a toast, closes the soft keyboard, counts the event and leaves the screen; on
 * failure it only shows a toast. onResume and onPause pair the Mofang page calls.
 */
package cn.com.syrerel.modern.module.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.AppUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;
import com.imofan.android.basic.feedback.MFFeedback;
import com.imofan.android.basic.feedback.MFFeedbackService;
import com.imofan.android.basic.feedback.MFFeedbackSubmitListener;

/**
 * 反馈内容
 */
public class FeedbackActivity extends CustomToolbarActivity {
    private Button btn_submit;
    private EditText et_feedbackContent;

    /**
     * These are the message codes the submit callbacks post to handler. The callbacks send the
     * literal values 0 and 1, so these constants must keep matching them.
     */
    private static final int SUCCESS = 0;//发送成功
    private static final int FAILED = 1;//发送失败

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        et_feedbackContent = (EditText) findViewById(R.id.et_feedbackContent);
        // setFilters replaces any filters declared in the layout with this one, so input length is
        // bounded only by validateContent.
        et_feedbackContent.setFilters(new InputFilter[]{AppUtils.emojiFilter}); //设置emoji输入过滤器
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("意见反馈");
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(FeedbackActivity.this)) {
                    ToastUtils.show(FeedbackActivity.this, mContext.getResources().getString(R.string.notify_no_network), 0);
                    return;
                }
                // Trimming first makes whitespace-only input count as empty, and surrounding
                // spaces don't count toward the 5 to 150 range.
                String content = et_feedbackContent.getText().toString().trim();
                if (validateContent(content)) {
                    MFFeedback mfFeedback = new MFFeedback(content);
                    mfFeedback.setUserType(0);
                    // Tags the feedback with user type 0 and the logged-in account's user name
                    // before submitting.
                    mfFeedback.setUserInfo(AccountUtils.getLoginAccount(FeedbackActivity.this).getUserName());
                    MFFeedbackService.submit(FeedbackActivity.this, mfFeedback, new MFFeedbackSubmitListener() {
                        @Override
                        public void onSubmitSucceeded(MFFeedback mfFeedback) {//提交成功
                            // Posting to handler moves the view updates onto the thread the
                            // handler is bound to, instead of touching views from inside the
                            // listener.
                            handler.obtainMessage(0).sendToTarget();
                        }

                        @Override
                        public void onSubmitFailed() {//提交失败
                            handler.obtainMessage(1).sendToTarget();
                        }
                    });
                }

            }
        });
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the activity, the main thread for an Activity field.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    et_feedbackContent.setText("");//清空内容
                    Toast.makeText(FeedbackActivity.this, "你的意见我们收到了！让我们一起变美吧！", Toast.LENGTH_SHORT).show();
                    SoftInputUtils.closedSoftInput(FeedbackActivity.this);//关闭软键盘
                    CountUtils.incCounterAsyn(MofangConstant.MINE_SETTING_ADVICE_FEEDBACK);
                    // Runs last, so the toast and the counter are issued before the screen closes.
                    onBackPressed();
                    break;
                case FAILED:
                    Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * @Description: 对反馈内容进行验证
     */
    private boolean validateContent(String content) {
        // Returns true only for 5 to 150 characters, and each rejected case shows its own toast.
        // For example, "abcd" has length 4 and fails, 150 characters pass, and 151 fail.
        boolean flag = false;

        if (!TextUtils.isEmpty(content)) {
            if (content.length() < 5) {
                ToastUtils.showShort(this, "最少5个字，尽管吐槽吧！");
            } else if (content.length() > 150) {
                ToastUtils.showShort(this, "亲，你太热情啦！一次最多150字哦");
            } else {
                flag = true;
            }
        } else {
            ToastUtils.showShort(this, "内容不能为空");
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with Mofang.onPause in onPause; the page counter is incremented on every resume,
        // not just the first.
        Mofang.onResume(this, "意见反馈");
        LogUtil.i("魔方页面ID->意见反馈");
        CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE_SETTING_FEEDBACK);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
