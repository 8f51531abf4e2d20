/*
 * Shows replies in a RecyclerView, one row per WonderfulReply with the author, message, time,
 * support count, avatar, tag icon and thumbnail images. onBindViewHolder fills a recycled
 * MyViewHolder from the item at the given position and attaches click handlers to it. Tapping the
 * avatar or nickname opens a profile page, and tapping a thumbnail opens a picture viewer at that
 * image. Tapping the row goes to the external OnReplyClickListener, and tapping the support label
 * posts a support request. A successful support reply edits the WonderfulReply in the caller's
 * list in place and refreshes every row.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.circle.model.WonderfulReply;
import cn.com.syrerel.modern.module.find.ComonUserHomeActivity;
import cn.com.syrerel.modern.module.find.SeePicActivity;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.utils.AppUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WonderfulReplyAdapter extends RecyclerView.Adapter<WonderfulReplyAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The caller's list reference is kept as is, so changes made through it, such as doSupport's
     * edits, show up on the next bind.
     */
    private List<WonderfulReply> mData;
    public OnReplyClickListener mOnReplyClickListener;
    private String topicId;

    public interface OnReplyClickListener {
        void onReply(WonderfulReply bean);
    }

    /**
     * The row count is 0 while list is null, but binding assumes every position has a non-null
     * item.
     */
    public WonderfulReplyAdapter(Context ctx, List<WonderfulReply> list, String topicId) {
        mContext = ctx;
        mData = list;
        this.topicId = topicId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_topic_terminal_reply_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // bean is final so that the click handlers created below keep pointing at this row's item
        // after the holder is rebound elsewhere.
        final WonderfulReply bean = mData.get(position);
        holder.nickNameTv.setText(bean.nickName);
        holder.messageTv.setText(bean.message);
        holder.timeTv.setText(bean.createTime);
        holder.supportTv.setText(bean.supportTotal);
        UniversalImageLoadTool.disPlay(bean.headUrl, holder.headerIv);
        UniversalImageLoadTool.disPlay(bean.techIconUrl, holder.headerTagIv);
        // The same listener type is set on both the avatar area and the nickname, so each opens
        // the same profile. The ids are converted with AppUtils.getInterger, passing 0 as the
        // default.
        holder.mRlHeaderRoot.setOnClickListener(new JumpToPersonPageListener(AppUtils.getInterger(bean.userId, 0), AppUtils.getInterger(bean.techId, 0), bean.nickName));
        holder.nickNameTv.setOnClickListener(new JumpToPersonPageListener(AppUtils.getInterger(bean.userId, 0), AppUtils.getInterger(bean.techId, 0), bean.nickName));
        holder.showImages(bean.images);
        // Both branches set bounds because setCompoundDrawables draws nothing for a drawable
        // without bounds. Only supportState 1 shows the selected icon, and any other value shows
        // the plain one.
        if (bean.supportState == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.reply_btn_support_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.supportTv.setCompoundDrawables(drawable, null, null, null);
        }else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.reply_btn_support);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.supportTv.setCompoundDrawables(drawable, null, null, null);
        }
        holder.supportTv.setCompoundDrawablePadding((int) mContext.getResources().getDimension(R.dimen.dp5));
        // Listeners are set again on every bind because holders are recycled. Without this, a
        // reused row would report the item it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnReplyClickListener != null){
                    mOnReplyClickListener.onReply(bean);
                }
            }
        });

        holder.supportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.COMMENT_SUPPORT);
                doSupport(bean);
            }
        });


    }

    /**
     * Posts a support for the reply's messageId with type "2". The session cookie is added only
     * when logged in, and otherwise the request goes out with empty headers.
     */
    private void doSupport(final WonderfulReply bean) {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("requestId",bean.messageId);
        bodyMap.put("type",2+"");

        Map<String, String> headersMap = new HashMap<String, String>();
        if (AccountUtils.isLogin(mContext)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(mContext).getSessionId());
        }
        HttpUtils.post(Urls.TOPIC_REPLY_SUPPORT, headersMap, bodyMap, new RequestCallBackHandler() {
            @Override
            public void onFailure(int Code, Exception e) {
                ExceptionUtils.exceptionHandler(e);

            }

            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                // Nothing is parsed off the main thread here. onResponse reads
                // response.getResponse() itself.
                return null;
            }

            @Override
            public void onResponse(Object obj, HttpManager.PCResponse response) {

                // An absent or empty body takes the same path as a network failure, with code -1.
                if (response == null || TextUtils.isEmpty(response.getResponse())) {
                    onFailure(-1, new NullPointerException("result is null"));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponse());
                        int status = jsonObject.optInt("status");
                        // A status of 0 or above counts as success. For example, status 0 with
                        // supportTotal 12 sets supportState to 1 and stores
                        // StringUtils.formatNum(12). notifyDataSetChanged then redraws all rows so
                        // this one shows the selected icon and the new count.
                        if(status >= 0){
                            bean.supportState = 1;
                            int supportTotal = jsonObject.optInt("supportTotal");
                            bean.supportTotal = StringUtils.formatNum(supportTotal);
                            notifyDataSetChanged();
                        }

                        // The server's msg is toasted whether the status was a success or not.
                        String msg = jsonObject.optString("msg");
                        ToastUtils.showShort(mContext, msg);
                    } catch (JSONException e) {
                        onFailure(-1, e);
                    }
                }
            }
        });
    }

    /**
     * The holder is an inner class so that its field initializer can read mContext for the
     * thumbnail size.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout mRlHeaderRoot;
        private ImageView headerIv,replyIv;
        private TextView nickNameTv,messageTv,timeTv,supportTv;
        private LinearLayout imageLl;
        private ImageView headerTagIv;
        /**
         * Each thumbnail is a square of this width, with a dp10 right margin added in showImages.
         */
        private int imageWidth = (int) mContext.getResources().getDimension(R.dimen.dp65);
        /**
         * This keeps the same view that the ViewHolder base class holds as itemView.
         */
        private View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mRlHeaderRoot = (RelativeLayout) itemView.findViewById(R.id.rl_header_root);
            headerIv = (ImageView) itemView.findViewById(R.id.iv_header);
            replyIv = (ImageView) itemView.findViewById(R.id.iv_reply);
            nickNameTv = (TextView) itemView.findViewById(R.id.tv_nickName);
            messageTv = (TextView) itemView.findViewById(R.id.tv_message);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            supportTv = (TextView) itemView.findViewById(R.id.tv_support);
            imageLl = (LinearLayout) itemView.findViewById(R.id.ll_images);
            headerTagIv = (ImageView) itemView.findViewById(R.id.iv_header_tag);
            this.itemView = itemView;
        }

        /**
         * The list must not be null, and an empty list hides the image row. Old thumbnails are
         * removed first because a recycled holder may still hold another reply's images.
         */
        private void showImages(List<WonderfulReply.Image> list) {
            if(list.size() > 0){
                // All thumbnails of one row share this list of large image URLs, so the viewer can
                // page through every image of the reply.
                final ArrayList<String> bigImgList = new ArrayList<String>();
                imageLl.setVisibility(View.VISIBLE);
                imageLl.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    WonderfulReply.Image image = list.get(i);
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    UniversalImageLoadTool.disPlay(image.imageUrl, imageView);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                    lp.rightMargin = (int) mContext.getResources().getDimension(R.dimen.dp10);
                    imageLl.addView(imageView,lp);
                    bigImgList.add(image.largeImageUrl);
                    // The loop index is copied into a final local so each handler keeps its own
                    // position. For example, tapping the third thumbnail passes index 2 together
                    // with the full list.
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CountUtils.incCounterAsyn(MofangConstant.COMMENT_PIC_CLICK);
                            showBigImages(bigImgList, finalI);
                        }
                    });
                }
            }else {
                imageLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens SeePicActivity with the large-image URLs under "bigImages" and the starting position
     * under "index".
     */
    private void showBigImages(ArrayList<String> bigImages, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putStringArrayList("bigImages", bigImages);
        IntentUtils.startActivity(mContext, SeePicActivity.class, bundle);
    }

    // Opens the technician's home page if a tech id is set, otherwise the ordinary user's home page
    private class JumpToPersonPageListener implements View.OnClickListener {
        private final int userId;
        private final int teachId;
        private final String nickName;

        public JumpToPersonPageListener(int userId, int teachId, String nickName) {
            this.userId = userId;
            this.teachId = teachId;
            this.nickName = nickName;
        }

        @Override
        public void onClick(View v) {
            // A positive tech id takes priority over the user id. When neither id is positive, no
            // page opens, but the header click is still counted.
            if (teachId > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("techId", teachId);
                bundle.putString("techNickName", nickName);
                IntentUtils.startActivity(mContext, UserHomeActivity.class, bundle);
            } else if (userId > 0) {
                Bundle bundle = new Bundle();
                // The ordinary user's id is also sent under the "techId" key, along with the
                // nickname.
                bundle.putInt("techId", userId);
                bundle.putString("techNickName", nickName);
                IntentUtils.startActivity(mContext, ComonUserHomeActivity.class, bundle);
            }
            cn.com.syrerel.modern.utils.CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_CLICK_HEADER);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one. While none is set, row
     * taps do nothing.
     */
    public void setOnReplyClickListener(OnReplyClickListener listener){
        this.mOnReplyClickListener = listener;
    }
}
