/*
 * Builds a horizontally scrolling row of teacher cards, five per screen width, each with a round
 * avatar, a nickname and an optional icon. Tapping a card opens UserHomeActivity for that teacher
 * and then increments a counter through CountUtils. Scroll offsets are forwarded to an optional
 * OnScrollChangedListner so other views can follow the row as it moves. clear() empties the view
 * so addTag can add a new row, because a HorizontalScrollView takes only one direct child.
 */
package cn.com.syrerel.modern.module.find;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.find.model.CoursePage;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.List;

public class ModernBigNameLayout extends HorizontalScrollView {

    private Context context;
    /**
     * Number of cards visible across the screen at once; each card's slot width is the screen
     * width divided by this.
     */
    private final int MAX_COUNT = 5;

    public ModernBigNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * hotTeacthers must not be null, and an empty list still adds an empty row. Example: a 1080 px
     * screen gives each card ceil(1080 / 5.0) = 216 px, so seven teachers make a 1512 px row that
     * scrolls.
     */
    public void addTag(List<CoursePage.HotTeacther> hotTeacthers) {
        int tagContainerWidth = ScreenUtils.getScreenWidth(context);
        final int contentWidth = (int)Math.ceil(tagContainerWidth / (double)MAX_COUNT);

        LinearLayout linearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams llparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(llparams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < hotTeacthers.size(); i++) {
            final CoursePage.HotTeacther hotTeactherList = hotTeacthers.get(i);

            final View view =  LayoutInflater.from(context).inflate(R.layout.find_modern_bigname_item, null);
            ImageView civ_avatar = (ImageView) view.findViewById(R.id.civ_avatar);
            TextView tv_techNickName = (TextView) view.findViewById(R.id.tv_techNickName);
            ImageView iv_techIcon = (ImageView) view.findViewById(R.id.iv_techIcon);
            // The avatar is drawn in a circle, with R.mipmap.lv_network passed as the fallback
            // image.
            UniversalImageLoadTool.disPlayWithCircle(hotTeactherList.techHeadUrl, civ_avatar, R.mipmap.lv_network);
            tv_techNickName.setText(hotTeactherList.techNickName);
            String techIcon = hotTeactherList.techIconUrl;
            // When there is no icon URL, the image view keeps whatever the inflated layout gave
            // it.
            if (!TextUtils.isEmpty(techIcon)) {
                UniversalImageLoadTool.disPlay(techIcon, iv_techIcon);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target screen receives techId and techNickName under these keys. The
                    // counter step runs after the activity has been started.
                    Bundle bundle = new Bundle();
                    bundle.putInt("techId", hotTeactherList.techId);
                    bundle.putString("techNickName", hotTeactherList.techNickName);
                    IntentUtils.startActivity(context, UserHomeActivity.class, bundle);
                    mfOpreateID();
                }
            });
            linearLayout.addView(view);
        }
        addView(linearLayout);
    }

    public void clear() {
        this.removeAllViews();
    }

    private void mfOpreateID() {
        LogUtil.i("魔方操作ID->发现->发现首页->人气导师");
        CountUtils.incCounterAsyn(MofangConstant.FIND_HOME_HOT_TEACHER);
    }

    private OnScrollChangedListner onScrollChangedListner;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base implementation runs before the listener is told of the change. l and oldl are
        // the new and the previous horizontal offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListner != null) {
            onScrollChangedListner.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept: setting another replaces it, and null stops the forwarding.
     */
    public void setOnScrollChangedListner(OnScrollChangedListner onScrollChangedListner) {
        this.onScrollChangedListner = onScrollChangedListner;
    }

    public interface OnScrollChangedListner {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
