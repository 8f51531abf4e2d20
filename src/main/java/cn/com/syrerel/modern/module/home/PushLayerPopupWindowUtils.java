/*
 * Shows a full-screen popup that presents one HotImage: a date header, an image, a title and a
 * description, with close, enter and share buttons. showPushLayerPopupWindow binds the views into
 * static fields, fills them through loadHotImage and attaches the listeners, then initPopupWindow
 * dims the activity and shows the window. Every piece of state is static, so one layer at a time
 * shares the activity, the item and the window with all the handlers. Each dismissal stores
 * "isFirstShowed" and the item date in the private "push_layer" preferences and restores the
 * activity's alpha.
 */
package cn.com.syrerel.modern.module.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.HotImage;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.module.find.ScreenShotUtil;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Desc：首页推送层
 * <p/>
 */
public class PushLayerPopupWindowUtils {

    private static View ll_push_content;                                   //推送层中部控件-内容区
    private static ImageView iv_push_data_month;                            //推送层顶部控件-月份
    private static TextView tv_push_data_day;                               //推送层顶部控件-日期
    private static ImageView iv_push_image;                                 //推送层中部控件-推荐图
    private static TextView tv_push_title;                                  //推送层底部控件-标题
    private static TextView tv_push_desc;                                   //推送层底部控件-描述
    private static ImageView btn_close;                                     //推送层控件-关闭按钮
    private static ImageView btn_enter;                                     //推送层控件-进入按钮
    private static ImageView btn_share;                                     //推送层控件-分享按钮
    private static ImageView shareCode;                                     //推送层控件-二维码
    /**
     * Null before the first show and after a button-driven dismissal; after a back-key or
     * outside-tap dismissal it stays set but no longer showing, which the show guard also accepts.
     */
    private static PopupWindow pw_push_layer;
    private static View push_layer;
    /**
     * Replaced on every show call, even when the guard then skips showing, and read later by the
     * click handlers, the dismiss path and the alpha helper.
     */
    private static Activity mActivity;
    private static String fileName = "modern.png";
    private static Boolean isShowed = false;
    /**
     * The item on screen; the click handlers and both preference writes read this field rather
     * than any parameter.
     */
    private static HotImage mHotImage;
    private static Bitmap bitmap;    //PopupWindow截图

    /**
     * 显示 pushLayer
     *
     * @param activity
     * @param isClickOutsideDismiss
     * @param hotImage
     */
    public static void showPushLayerPopupWindow(Activity activity, boolean isClickOutsideDismiss, HotImage hotImage) {
        mActivity = activity;
        // A call while the layer is visible changes only mActivity, so the item already on screen
        // stays displayed.
        if (mActivity != null && (pw_push_layer == null || !pw_push_layer.isShowing())) {
            // Inflated with no parent because the PopupWindow becomes its container, and
            // MATCH_PARENT on the next line makes it fill the window.
            push_layer = LayoutInflater.from(mActivity).inflate(R.layout.push_layer, null);
            pw_push_layer = new PopupWindow(push_layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            push_layer.setVisibility(View.VISIBLE);
            isShowed = true;
            ll_push_content = push_layer.findViewById(R.id.ll_push_content);
            iv_push_data_month = (ImageView) push_layer.findViewById(R.id.iv_push_data_month);
            tv_push_data_day = (TextView) push_layer.findViewById(R.id.tv_push_data_day);
            iv_push_image = (ImageView) push_layer.findViewById(R.id.iv_push_image);
            tv_push_title = (TextView) push_layer.findViewById(R.id.tv_push_title);
            tv_push_desc = (TextView) push_layer.findViewById(R.id.tv_push_desc);
            btn_close = (ImageView) push_layer.findViewById(R.id.btn_close);
            btn_enter = (ImageView) push_layer.findViewById(R.id.btn_enter);
            btn_share = (ImageView) push_layer.findViewById(R.id.btn_share);
            shareCode = (ImageView) push_layer.findViewById(R.id.iv_push_qrCode);
            // Stored before loadHotImage because the listeners attached there read the static
            // item.
            mHotImage = hotImage;
            loadHotImage(hotImage);
            // Runs last because it applies the dim and shows the window, so the views are filled
            // before they appear.
            initPopupWindow(isClickOutsideDismiss);
        }
    }

    /**
     * 加载推送层数据
     *
     * @param hotImage
     */
    private static void loadHotImage(HotImage hotImage) {
        // The date is trimmed before it is split, so surrounding spaces cannot end up in the month
        // or the day.
        setPushTopContent(hotImage.getDate().trim());
        setPushMiddleContent(hotImage.getImageUrl());
        setPushBottomContent(hotImage.getTitle(), hotImage.getDesc());
        setPushLayerListener();
    }

    /**
     * 推送层底部控件设值
     *
     * @param title
     * @param content
     */
    private static void setPushBottomContent(String title, String content) {
        // The title is trimmed and the description is shown as given; an empty value leaves
        // whatever text the layout supplies.
        if (!StringUtils.isEmpty(title)) {
            tv_push_title.setText(title.trim());
        }
        if (!TextUtils.isEmpty(content)) {
            tv_push_desc.setText(content);
        }
    }

    /**
     * 推送层中部控件设值
     *
     * @param imageUrl
     */
    private static void setPushMiddleContent(String imageUrl) {
        LogUtil.i("HomeFragment->setPushMiddleContent()推送层中部内容区设值->imageUrl=" + imageUrl);
        if (!StringUtils.isEmpty(imageUrl)) {
            UniversalImageLoadTool.disPlay(imageUrl, iv_push_image);
        }
    }


    /**
     * 推送层顶部控件设值
     *
     * @param date
     */
    private static void setPushTopContent(String date) {
        LogUtil.i("HomeFragment->setPushTopContent()顶部控件设值->date=" + date);
        if (!StringUtils.isEmpty(date)) {
            // For example "12-05" splits into "12" and "05": the day view shows "05 / " and month
            // 12 selects layer_month_12.
            String[] dateStr = date.split("-");
            // 需要月份和日期两部分
            if (dateStr.length < 2) {
                return;
            }
            String day = dateStr[1];
            // A non-numeric month throws NumberFormatException, which propagates out of
            // showPushLayerPopupWindow before initPopupWindow runs, so the window is never shown.
            int month = Integer.valueOf(dateStr[0]);
            tv_push_data_day.setText(day + " / ");
            setPushTopContentMonth(month);
        }

    }


    /**
     * 推送层顶部控件-月份设值
     *
     * @param month
     */
    private static void setPushTopContentMonth(int month) {
        // Values outside 1 to 12, such as 0 or 13, fall to the default and show the first month's
        // image.
        switch (month) {
            case 1:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_1);
                break;
            case 2:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_2);
                break;
            case 3:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_3);
                break;
            case 4:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_4);
                break;
            case 5:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_5);
                break;
            case 6:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_6);
                break;
            case 7:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_7);
                break;
            case 8:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_8);
                break;
            case 9:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_9);
                break;
            case 10:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_10);
                break;
            case 11:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_11);
                break;
            case 12:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_12);
                break;
            default:
                iv_push_data_month.setImageResource(R.mipmap.layer_month_1);
                break;
        }
    }


    /**
     * 添加推送层监听事件
     */
    private static void setPushLayerListener() {
        //关闭按钮
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });
        //进入按钮
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getContentId is parsed with Integer.valueOf, so a non-numeric id throws before
                // the layer closes. Navigation is requested first, then the dismissal records the
                // preferences and restores the alpha.
                URIUtils.dispatchByName(mActivity, mHotImage.getUrl(), mHotImage.getTypeName(), mHotImage.getTitle(), Integer.valueOf(mHotImage.getContentId()), false);
                dismissPopupWindow();
                // mActivity is still usable here because nothing in this class clears it on
                // dismissal.
                Mofang.onEvent(mActivity,"today_focus","点击浏览按钮");
            }
        });
        //分享按钮
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The QR image is swapped only around the capture: ll_push_content is written to
                // the "modern_share" cache file with layer_wx2 showing, then layer_cat is put
                // back.
                shareCode.setImageResource(R.mipmap.layer_wx2);
                String shareImage = ScreenShotUtil.getBitmapCachePath(mActivity, "modern_share");
                ScreenShotUtil.shootView(ll_push_content, new File(shareImage));
                shareCode.setImageResource(R.mipmap.layer_cat);

                // The share uses the captured file as its image, the item URL as its link and the
                // description as its message, with an empty title.
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setShareImgUrl(shareImage);
                shareEntity.setUrl(mHotImage.getUrl());
                shareEntity.setTitle("");
                shareEntity.setShareMessage(mHotImage.getDesc());
                shareEntity.setShareImgUrl(shareImage);
                // Both callbacks are empty, so the layer stays open whatever the outcome of the
                // share.
                ShareUtil.share(mActivity, shareEntity, new ShareUtil.Callback() {
                    @Override
                    public void onSucceed() {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        });
        //图片
        iv_push_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL goes to the counter as an extra argument only when it is non-empty;
                // otherwise the bare event is counted.
                String mHotImageUrl = mHotImage.getUrl();
                if (!StringUtils.isEmpty(mHotImageUrl)) {
                    CountUtils.incCounterAsyn(MofangConstant.HOME_PUSH_IMG, mHotImageUrl);
                } else {
                    CountUtils.incCounterAsyn(MofangConstant.HOME_PUSH_IMG);
                }
                // Same navigation and dismissal as the enter button, logged under its own event
                // label.
                URIUtils.dispatchByName(mActivity, mHotImage.getUrl(), mHotImage.getTypeName(), mHotImage.getTitle(), Integer.valueOf(mHotImage.getContentId()), false);
                dismissPopupWindow();
                Mofang.onEvent(mActivity,"today_focus","点击图片");
            }
        });
    }

    /**
     * 获取存储卡路径
     *
     * @return
     */
    private static File getDirectory() {
        File file = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment
                .getExternalStorageDirectory() : mActivity.getCacheDir();
        return file;
    }

    /**
     * 保存图片到本地磁盘
     */
    private static void saveBitmapToFile() {
        LogUtil.i("PushLayerPopupWindowUtils->saveBitmapToFile->保存图片");
        File file = new File(getDirectory(), fileName);
        try {
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.i("PushLayerPopupWindowUtils->saveBitmapToFile->已经保存");
    }


    /**
     * 对PopupWindow进行截图
     */
    private static void screenShot() {
        ll_push_content.setDrawingCacheEnabled(true);
        ll_push_content.buildDrawingCache();
        Bitmap bm = ll_push_content.getDrawingCache();
        bitmap = Bitmap.createBitmap(bm);
        ll_push_content.destroyDrawingCache();
    }

    /**
     * 设置pw_push_layer效果,并显示
     *
     * @param isClickOutsideDismiss 是否点击屏幕外部dismiss
     */
    private static void initPopupWindow(boolean isClickOutsideDismiss) {
        pw_push_layer.setTouchable(true);
        pw_push_layer.setOutsideTouchable(true);
        // Focus lets the popup take key events, so the back key can close it.
        pw_push_layer.setFocusable(true);
        if (isClickOutsideDismiss) {
            // An empty BitmapDrawable gives the window a background, which PopupWindow uses to
            // turn outside touches into a dismissal.
            pw_push_layer.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), (Bitmap) null));
        }
        pw_push_layer.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // By the time this fires the window no longer reports isShowing, so
                // dismissPopupWindow skips its preference write. The shown flag and date are
                // recorded here instead, along with the alpha reset.
                SharedPreferences.Editor editor = mActivity.getSharedPreferences("push_layer", 0).edit();
                editor.putBoolean("isFirstShowed", true);
                editor.putString("date", mHotImage.getDate());
                editor.commit();
                setParentViewAlpha(1.0f);
                // pw_push_layer is still set but not showing here, so this call does nothing and
                // the reference is kept.
                dismissPopupWindow();
            }
        });
        pw_push_layer.setAnimationStyle(R.style.FROM_BOTTOM_IN);
        // The activity is dimmed before showing; if showAtLocation throws, the catch restores full
        // alpha so the activity is not left dimmed.
        setParentViewAlpha(0.7f);
        try {
            pw_push_layer.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            setParentViewAlpha(1.0f);
        }


    }

    /**
     * 设置弹出窗口背景色透明度
     *
     * @param alpha
     */
    private static void setParentViewAlpha(float alpha) {
        // The alpha applies to the whole activity window under the popup: 0.7 while the layer
        // shows, 1.0 after.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }

    /**
     * 关闭pushLayer
     */
    private static void dismissPopupWindow() {
        // dismiss() runs the dismiss listener, which calls back in here; by then isShowing is
        // false, so the nested call skips this block and the preferences are written twice on a
        // button close.
        if (pw_push_layer != null && pw_push_layer.isShowing()) {
            SharedPreferences preferences = mActivity.getSharedPreferences("push_layer", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstShowed", true);
            editor.putString("date", mHotImage.getDate());
            editor.commit();
            pw_push_layer.dismiss();
            // Nulling the field lets the next show pass its guard without a call to isShowing.
            pw_push_layer = null;
            setParentViewAlpha(1.0f);
        }
    }


}
