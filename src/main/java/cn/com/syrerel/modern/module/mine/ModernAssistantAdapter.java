/*
 * Binds a list of assistant chat messages to list rows, drawing messages whose type is 2 as
 * right-hand rows with the logged-in user's avatar and all others as left-hand rows with the
 * assistant header image. getView picks the row kind from getItemViewType, reuses a recycled row
 * through its view holder, and hands the message to setLeftResource or setRightResource. Those
 * fill in text or an image, scale images to the screen, and decide whether a timestamp is shown
 * from the gap to the previous message. getImages keeps a flat list of image URLs and a map from
 * list index to image number, which showImages uses to open the pager at the tapped picture. Both
 * are rebuilt on construction and in setAssistantMsgs, so the list must be replaced through that
 * setter for image taps to stay in step.
 */
package cn.com.syrerel.modern.module.mine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.utils.app.DensityUtils;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.jpush.URIUtils;
import cn.com.syrerel.modern.model.AssistantMsgList;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.find.SeePicActivity;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.views.RoundImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows come in two layouts. Row views are recycled between messages, so every bind
 * method resets visibility, listeners, text and margins rather than relying on the previous state
 * of the row.
 */
public class ModernAssistantAdapter extends BaseAdapter {

    private static final String TAG = ModernAssistantAdapter.class.getSimpleName();

    /**
     * View-type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1, which is why only 0 and 1 are used.
     */
    private static final int ITEM_LEFT = 0;

    private static final int ITEM_RIGHT = 1;

    private Activity mContext;

    private LayoutInflater layoutInflater;

    private List<AssistantMsgList.AssistantMsg> assistantMsgs;

    /**
     * Maps a message's list index to its 1-based number among image messages, for example index 3
     * to 2 when it is the second image; rebuilt by getImages.
     */
    private Map<Integer, Integer> imgPosition = new HashMap<Integer, Integer>();

    private int count = 0;

    /**
     * Image URLs of image messages in list order; it is the list passed to the picture viewer, so
     * its order must match the numbers in imgPosition.
     */
    private ArrayList<String> imgs;

    private boolean isScrolling;

    /**
     * The image index is built before the inflater is fetched. A null list is allowed and just
     * yields zero rows, because getCount guards against it.
     */
    public ModernAssistantAdapter(Activity context, List<AssistantMsgList.AssistantMsg> assistantMsgs) {
        this.mContext = context;
        this.assistantMsgs = assistantMsgs;
        if (assistantMsgs != null)
            getImages();
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the ListView from calling getItem or getView, neither
        // of which checks for null.
        return assistantMsgs == null ? 0 : assistantMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return assistantMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder pattern: a new row is inflated only when there is nothing to recycle, otherwise the
     * holder stored in the row's tag is reused. The ListView only hands back a row of the same
     * view type, so the cast to the holder class matches.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        final AssistantMsgList.AssistantMsg assistantMsg = assistantMsgs.get(position);
        int msgType = assistantMsg.msgType;
        ViewHolderLeft viewHolderLeft = null;
        ViewHolderRight viewHolderRight = null;

        // Freshly inflated rows get their holder attached as the tag before binding, so later
        // recycles can find it.
        if (convertView == null) {
            switch (type) {
                case ITEM_LEFT:
                    convertView = layoutInflater.inflate(R.layout.modern_assistant_left_item, null);
                    viewHolderLeft = new ViewHolderLeft(convertView);
                    LayoutParams leftParams = viewHolderLeft.mIvImgSendLeft.getLayoutParams();
                    // Starting image box of a quarter of the screen width by a fifth of its
                    // height; setLeftResource replaces it once the real picture size is known.
                    // Inflating with a null parent keeps the inflated view from being added to the
                    // list.
                    leftParams.width = DisplayUtils.getScreenWidth(mContext) / 4;
                    leftParams.height = DisplayUtils.getScreenHeigth(mContext) / 5;
                    viewHolderLeft.mIvImgSendLeft.setLayoutParams(leftParams);
                    convertView.setTag(viewHolderLeft);
                    setLeftResource(convertView, assistantMsg, viewHolderLeft, msgType, position);
                    break;

                case ITEM_RIGHT:

                    convertView = layoutInflater.inflate(R.layout.modern_assistant_right_item, null);
                    viewHolderRight = new ViewHolderRight(convertView);
                    LayoutParams rightParams = viewHolderRight.mIvImgSendRight.getLayoutParams();
                    rightParams.width = DisplayUtils.getScreenWidth(mContext) / 4;
                    rightParams.height = DisplayUtils.getScreenHeigth(mContext) / 5;
                    viewHolderRight.mIvImgSendRight.setLayoutParams(rightParams);
                    convertView.setTag(viewHolderRight);
                    setRightResource(convertView, assistantMsg, viewHolderRight, msgType, position);
                    break;
                default:
                    break;
            }
        } else {

            // Recycled row: bind the new message into the existing holder without inflating again.
            switch (type) {
                case ITEM_LEFT:
                    viewHolderLeft = (ViewHolderLeft) convertView.getTag();
                    setLeftResource(convertView, assistantMsg, viewHolderLeft, msgType, position);
                    break;

                case ITEM_RIGHT:
                    viewHolderRight = (ViewHolderRight) convertView.getTag();
                    setRightResource(convertView, assistantMsg, viewHolderRight, msgType, position);
                    break;

                default:
                    break;
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, left and right.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any message type other than 2 falls through to the left layout.
        int type = ITEM_LEFT;

        AssistantMsgList.AssistantMsg assistantMsg = assistantMsgs.get(position);

        switch (assistantMsg.type) {
            // 2: message sent by the user, shown on the right
            case 2:
                type = ITEM_RIGHT;
                break;

            default:
                break;
        }

        return type;
    }

    /**
     * Holds the child views of a left-hand row so binding avoids repeated view lookups.
     */
    public static class ViewHolderLeft {

        /**
         * llayout_left_item_root
         */
        public LinearLayout mLLayoutLeftRoot;


        /**
         * 对话时间显示
         */
        public TextView mTvChatTimeLeft;


        /**
         * 智能助手对话左侧 头像
         */
        public RoundImageView mIvAvatarLeft;


        /**
         * 智能助手对话消息
         */
        public TextView mTvMsgSendLeft;

        /**
         * 发送的图片
         */
        public ImageView mIvImgSendLeft;

        /**
         * 当前绑定的消息
         */
        public AssistantMsgList.AssistantMsg mBoundMsg;


        /**
         * Looks up every child once when the row is inflated; the IDs must exist in the left row
         * layout or the fields stay null.
         */
        public ViewHolderLeft(View rootView) {
            mLLayoutLeftRoot = (LinearLayout) rootView.findViewById(R.id.llayout_left_item_root);
            mTvChatTimeLeft = (TextView) rootView.findViewById(R.id.tv_chat_time_left);
            mIvAvatarLeft = (RoundImageView) rootView.findViewById(R.id.iv_avatar_left);
            mTvMsgSendLeft = (TextView) rootView.findViewById(R.id.tv_msg_send_left);
            mIvImgSendLeft = (ImageView) rootView.findViewById(R.id.iv_img_send_left);
        }
    }


    /**
     * Holds the child views of a right-hand row, including the small tech icon beside the user's
     * avatar.
     */
    public static class ViewHolderRight {

        /**
         * 当前绑定的消息
         */
        public AssistantMsgList.AssistantMsg mBoundMsg;

        /**
         * llayout_right_item_root
         */
        public LinearLayout mLLayoutRightRoot;


        /**
         * 对话时间显示
         */
        public TextView mTvChatTimeRight;


        /**
         * 智能助手对话消息
         */
        public TextView mTvMsgSendRight;

        /**
         * 发送的图片
         */
        public ImageView mIvImgSendRight;

        /**
         * 智能助手对话右侧 头像
         */
        public RoundImageView mIvAvatarRight;

        /**
         * 技术标志
         */
        public RoundImageView mTechIco;


        /**
         * Same one-time lookup as the left holder, against the right row layout's IDs.
         */
        public ViewHolderRight(View rootView) {
            mLLayoutRightRoot = (LinearLayout) rootView.findViewById(R.id.llayout_right_item_root);
            mTvChatTimeRight = (TextView) rootView.findViewById(R.id.tv_chat_time_right);
            mIvAvatarRight = (RoundImageView) rootView.findViewById(R.id.iv_avatar_right);
            mTvMsgSendRight = (TextView) rootView.findViewById(R.id.tv_msg_send_right);
            mIvImgSendRight = (ImageView) rootView.findViewById(R.id.iv_img_send_right);
            mTechIco = (RoundImageView) rootView.findViewById(R.id.tech_icon);
        }
    }


    /**
     * Binds one message into a left row: message body or picture, then timestamp, then top margin.
     * Recording the message in mBoundMsg first lets the asynchronous image callback tell whether
     * the row has since been reused.
     */
    private void setLeftResource(View convertView, final AssistantMsgList.AssistantMsg assistantMsg, final ViewHolderLeft viewHolderLeft, final int msgType, final int position) {
        viewHolderLeft.mBoundMsg = assistantMsg;
        viewHolderLeft.mIvAvatarLeft.setBackgroundResource(R.mipmap.modern_assistant_header);
        // 1: text message
        if (msgType == 1) {
            viewHolderLeft.mTvMsgSendLeft.setVisibility(View.VISIBLE);
            viewHolderLeft.mIvImgSendLeft.setVisibility(View.GONE);

            final AssistantMsgList.Link link = assistantMsg.link;
            // A link is shown only when it has a non-empty typeName; otherwise the plain text
            // branch below runs and the row is not clickable.
            if (link != null && !StringUtils.isEmpty(link.typeName)) {

                String messageContent = StringUtils.replaceSpecialchar(assistantMsg.message);

                SpannableStringBuilder contentBuilder = new SpannableStringBuilder(messageContent);

                // The link title gets a trailing " >" and a fixed colour. For message "Hi" and
                // title "More" the row reads "Hi More >", with only "More >" coloured.
                String linkTitle = link.linkTitle + " >";
                SpannableStringBuilder linkBuilder = new SpannableStringBuilder(linkTitle);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#e4b22b"));
                linkBuilder.setSpan(foregroundColorSpan, 0, linkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentBuilder.append(" ");
                contentBuilder.append(linkBuilder);

                // The whole text view opens the link, not just the coloured part, since the
                // listener is on the view rather than on a span.
                viewHolderLeft.mTvMsgSendLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToPage(link);
                    }
                });

                viewHolderLeft.mTvMsgSendLeft.setText(contentBuilder);
            } else {

                // Clearing the listener matters because a recycled row may still carry a link
                // listener from the message it showed before.
                viewHolderLeft.mTvMsgSendLeft.setOnClickListener(null);
                viewHolderLeft.mTvMsgSendLeft.setText(StringUtils.replaceSpecialchar(assistantMsg.message));
            }


        } else {

            viewHolderLeft.mTvMsgSendLeft.setVisibility(View.GONE);
            viewHolderLeft.mIvImgSendLeft.setVisibility(View.VISIBLE);

            // A non-empty URL means a real picture to fetch. Otherwise the row falls back to the
            // bundled default icon, sized the same way.
            if (!StringUtils.isEmpty(assistantMsg.imageUrl)) {

                viewHolderLeft.mIvImgSendLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showImages(position);
                    }
                });

                // Fetches through Glide unless the image view's id-keyed tag equals this message's
                // URL. When it matches, the size stored on the tagged message is reused and the
                // picture is only reloaded.
                if (!assistantMsg.imageUrl.equals(viewHolderLeft.mIvImgSendLeft.getTag(viewHolderLeft.mIvImgSendLeft.getId()))) {
                    // Glide fetches a Bitmap only to learn its pixel size. The actual display is
                    // then done by ImageLoader inside the callback.
                    Glide.with(mContext)
                            .load(assistantMsg.imageUrl)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                                    int imageWidth = resource.getWidth();

                                    int imageHeight = resource.getHeight();
                                    // The callback arrives later. If the row has meanwhile been
                                    // rebound to another message, applying this size and URL would
                                    // put the wrong picture in it, so the result is dropped.
                                    if (viewHolderLeft.mBoundMsg != assistantMsg) {
                                        return;
                                    }
                                    LayoutParams para;
                                    para = viewHolderLeft.mIvImgSendLeft.getLayoutParams();
                                    // Scales the longer side to a screen fraction while keeping
                                    // the aspect ratio. On a 1080x1920 screen, an 800x400 picture
                                    // has scale 2.0 and becomes 270x135, and a 400x800 picture has
                                    // scale 0.5 and becomes 192x384. A zero height, which would
                                    // divide by zero, gets a fixed 100x100 box.
                                    if (imageHeight != 0) {
                                        double scale = imageWidth * 1.0 / imageHeight;

                                        if (imageWidth >= imageHeight) {
                                            imageWidth = DisplayUtils.getScreenWidth(mContext) / 4;
                                            imageHeight = (int) (imageWidth / scale);
                                        } else {
                                            imageHeight = DisplayUtils.getScreenHeigth(mContext) / 5;
                                            imageWidth = (int) (imageHeight * scale);
                                        }
                                    } else {
                                        imageWidth = 100;
                                        imageHeight = 100;
                                    }

                                    para.height = imageHeight;

                                    para.width = imageWidth;

                                    viewHolderLeft.mIvImgSendLeft.setLayoutParams(para);
                                    Log.i(TAG, "Left=>imageWidth=>" + imageWidth + "imageHeight=>" + imageHeight);
                                    // Loads the picture into the view only after its layout size
                                    // has been set, so it fills the computed box.
                                    ImageLoader.load(assistantMsg.imageUrl, viewHolderLeft.mIvImgSendLeft, null, null);
                                    // Tags the view with the message under the view's own id,
                                    // which is what the cache check above reads back.
                                    viewHolderLeft.mIvImgSendLeft.setTag(viewHolderLeft.mIvImgSendLeft.getId(), assistantMsg);
                                }
                            });
                } else {

                    // Cache path: takes the size stored on the tagged message and reloads its URL
                    // without a new Glide measurement.
                    AssistantMsgList.AssistantMsg msg = (AssistantMsgList.AssistantMsg) viewHolderLeft.mIvImgSendLeft.getTag(viewHolderLeft.mIvImgSendLeft.getId());
                    LayoutParams para = viewHolderLeft.mIvImgSendLeft.getLayoutParams();
                    para.height = msg.imgHeight;
                    para.width = msg.imgWidth;
                    viewHolderLeft.mIvImgSendLeft.setLayoutParams(para);
                    ImageLoader.load(msg.imageUrl, viewHolderLeft.mIvImgSendLeft, null, null);
                }

            } else {

                // With inJustDecodeBounds set, decodeResource reads only the icon's dimensions
                // into outWidth and outHeight without allocating its pixels. The same
                // quarter-width or fifth-height scaling as for network images then follows.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                opts.inSampleSize = 1;
                BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_icon, opts);
                int width = opts.outWidth;
                int height = opts.outHeight;
                double scale = width * 1.0 / height;

                if (width >= height) {
                    width = DisplayUtils.getScreenWidth(mContext) / 4;
                    height = (int) (width / scale);
                } else {
                    height = DisplayUtils.getScreenHeigth(mContext) / 5;
                    width = (int) (height * scale);
                }


                LayoutParams para = viewHolderLeft.mIvImgSendLeft.getLayoutParams();
                para.height = height;
                para.width = width;
                viewHolderLeft.mIvImgSendLeft.setLayoutParams(para);
                // FIT_XY stretches the icon to exactly the computed box. Integer truncation may
                // leave the box a pixel off the true ratio.
                viewHolderLeft.mIvImgSendLeft.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolderLeft.mIvImgSendLeft.setImageResource(R.mipmap.default_icon);
            }
        }


        // Whether the timestamp shows depends on the gap to the previous message; the text is
        // cleared when it is hidden so a recycled row carries no stale time.
        if (isShowTimeView(assistantMsg, position)) {
            viewHolderLeft.mTvChatTimeLeft.setVisibility(View.VISIBLE);
            viewHolderLeft.mTvChatTimeLeft.setText(formatShowTime(assistantMsg));
        } else {
            viewHolderLeft.mTvChatTimeLeft.setVisibility(View.GONE);
            viewHolderLeft.mTvChatTimeLeft.setText("");
        }


        // The top margin is set on every bind because recycled rows keep the margin of their last
        // message.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolderLeft.mLLayoutLeftRoot.getLayoutParams();


        // The first row uses 20dp with a timestamp and 26dp without; later rows use 25dp with a
        // timestamp and 20dp without. This rule reads the visibility just set above, so it must
        // stay after the timestamp step.
        if (position == 0) {
            if (viewHolderLeft.mTvChatTimeLeft.getVisibility() == View.VISIBLE) {
                layoutParams.topMargin = DensityUtils.dip2px(mContext, 20);
                viewHolderLeft.mLLayoutLeftRoot.setLayoutParams(layoutParams);
            } else {
                layoutParams.topMargin = DensityUtils.dip2px(mContext, 26);
                viewHolderLeft.mLLayoutLeftRoot.setLayoutParams(layoutParams);
            }
        } else {

            if (viewHolderLeft.mTvChatTimeLeft.getVisibility() == View.VISIBLE) {
                layoutParams.topMargin = DensityUtils.dip2px(mContext, 25);
                viewHolderLeft.mLLayoutLeftRoot.setLayoutParams(layoutParams);
            } else {
                layoutParams.topMargin = DensityUtils.dip2px(mContext, 20);
                viewHolderLeft.mLLayoutLeftRoot.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * Binds one message into a right row. It follows the same steps as setLeftResource, with the
     * user's avatar in place of the assistant header, no link handling, and storing the computed
     * picture size on the message.
     */
    private void setRightResource(View convertView, final AssistantMsgList.AssistantMsg assistantMsg, final ViewHolderRight viewHolderRight, final int msgType, final int position) {
        viewHolderRight.mBoundMsg = assistantMsg;

        // Avatar and tech icon are set only when a user is logged in. Otherwise the recycled row
        // keeps whatever images it already had.
        if (AccountUtils.isLogin(mContext.getApplicationContext())) {
            Account account = AccountUtils.getLoginAccount(mContext);
            String userHead = null;
            if (account != null) {
                if (!StringUtils.isEmpty(account.getAvatarUrl())) {
                    userHead = account.getAvatarUrl();
                } else {
                    // With no avatar URL on the account, a URL is built from the user ID by
                    // getAvatarPre.
                    userHead = getAvatarPre();
                }
            }
            if (!StringUtils.isEmpty(userHead)) {
                UniversalImageLoadTool.disPlayWithCircle(userHead, viewHolderRight.mIvAvatarRight, R.mipmap.lv_network);
            }
            // Shows the tech icon only when the account has a URL for it, and hides it otherwise
            // so a reused row does not keep another state.
            if (!StringUtils.isEmpty(account.getTechIconUrl())) {
                viewHolderRight.mTechIco.setVisibility(View.VISIBLE);
                UniversalImageLoadTool.disPlay(account.getTechIconUrl(), viewHolderRight.mTechIco);
            } else {
                viewHolderRight.mTechIco.setVisibility(View.GONE);
            }
        }


        // 1: text message
        if (msgType == 1) {

            viewHolderRight.mTvMsgSendRight.setVisibility(View.VISIBLE);
            viewHolderRight.mIvImgSendRight.setVisibility(View.GONE);

            // Right rows never attach a link, so no click listener is set on the text here.
            viewHolderRight.mTvMsgSendRight.setText(StringUtils.replaceSpecialchar(assistantMsg.message));

        } else {

            viewHolderRight.mTvMsgSendRight.setVisibility(View.GONE);
            viewHolderRight.mIvImgSendRight.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(assistantMsg.imageUrl)) {

                viewHolderRight.mIvImgSendRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImages(position);
                    }
                });

                // Unless the image view's tag equals this message, the picture is measured through
                // Glide; otherwise the size cached on the tagged message is reused.
                if (!assistantMsg.equals(viewHolderRight.mIvImgSendRight.getTag(viewHolderRight.mIvImgSendRight.getId()))) {
                    Glide.with(mContext)
                            .load(assistantMsg.imageUrl)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                                    int imageWidth = resource.getWidth();

                                    int imageHeight = resource.getHeight();
                                    // Drops the result when the row now shows a different message,
                                    // because Glide calls back after the row may have been
                                    // recycled.
                                    if (viewHolderRight.mBoundMsg != assistantMsg) {
                                        return;
                                    }
                                    LayoutParams para;
                                    para = viewHolderRight.mIvImgSendRight.getLayoutParams();
                                    if (imageHeight != 0) {
                                        double scale = imageWidth * 1.0 / imageHeight;

                                        if (imageWidth >= imageHeight) {
                                            imageWidth = DisplayUtils.getScreenWidth(mContext) / 4;
                                            imageHeight = (int) (imageWidth / scale);
                                        } else {
                                            imageHeight = DisplayUtils.getScreenHeigth(mContext) / 5;
                                            imageWidth = (int) (imageHeight * scale);
                                        }
                                    } else {
                                        imageWidth = 100;
                                        imageHeight = 100;
                                    }

                                    para.height = imageHeight;

                                    para.width = imageWidth;

                                    viewHolderRight.mIvImgSendRight.setLayoutParams(para);
                                    // Stores the computed box on the message itself, so the cache
                                    // branch below can later resize the view without measuring
                                    // again.
                                    assistantMsg.imgWidth = imageWidth;
                                    assistantMsg.imgHeight = imageHeight;
                                    Log.i(TAG, "Right=>imageWidth=>" + imageWidth + "imageHeight=>" + imageHeight);
                                    ImageLoader.load(assistantMsg.imageUrl, viewHolderRight.mIvImgSendRight, null, null);
                                    viewHolderRight.mIvImgSendRight.setTag(viewHolderRight.mIvImgSendRight.getId(), assistantMsg);
                                }
                            });
                } else {

                    // Cache path: applies the size saved on the tagged message and reloads its
                    // URL.
                    AssistantMsgList.AssistantMsg msg = (AssistantMsgList.AssistantMsg) viewHolderRight.mIvImgSendRight.getTag(viewHolderRight.mIvImgSendRight.getId());
                    LayoutParams para = viewHolderRight.mIvImgSendRight.getLayoutParams();
                    para.height = msg.imgHeight;
                    para.width = msg.imgWidth;
                    viewHolderRight.mIvImgSendRight.setLayoutParams(para);
                    ImageLoader.load(msg.imageUrl, viewHolderRight.mIvImgSendRight, null, null);
                }

            } else {

                // Reads only the default icon's bounds, then scales it to a quarter of the screen
                // width or a fifth of its height, whichever side is longer, before showing it
                // stretched to fit.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                opts.inSampleSize = 1;
                BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_icon, opts);
                int width = opts.outWidth;
                int height = opts.outHeight;
                double scale = width * 1.0 / height;

                if (width >= height) {
                    width = DisplayUtils.getScreenWidth(mContext) / 4;
                    height = (int) (width / scale);
                } else {
                    height = DisplayUtils.getScreenHeigth(mContext) / 5;
                    width = (int) (height * scale);
                }


                LayoutParams para = viewHolderRight.mIvImgSendRight.getLayoutParams();
                para.height = height;
                para.width = width;
                viewHolderRight.mIvImgSendRight.setLayoutParams(para);
                viewHolderRight.mIvImgSendRight.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolderRight.mIvImgSendRight.setImageResource(R.mipmap.default_icon);
            }
        }

        // Timestamp rule as for left rows; text and visibility are both reset so recycled rows
        // stay correct.
        if (isShowTimeView(assistantMsg, position)) {
            viewHolderRight.mTvChatTimeRight.setText(formatShowTime(assistantMsg));
            viewHolderRight.mTvChatTimeRight.setVisibility(View.VISIBLE);
        } else {
            viewHolderRight.mTvChatTimeRight.setVisibility(View.GONE);
            viewHolderRight.mTvChatTimeRight.setText("");
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolderRight.mLLayoutRightRoot.getLayoutParams();

        // Same margins as left rows, except a first row with a timestamp gets 17dp rather than
        // 20dp.
        if (position == 0) {
            if (viewHolderRight.mTvChatTimeRight.getVisibility() == View.VISIBLE) {
                layoutParams.topMargin = DensityUtils.dip2px(mContext, 17);
                viewHolderRight.mLLayoutRightRoot.setLayoutParams(layoutParams);
            } else {
                layoutParams.topMargin = DensityUtils.dip2px(mContext, 26);
                viewHolderRight.mLLayoutRightRoot.setLayoutParams(layoutParams);
            }
        } else {
            if (viewHolderRight.mTvChatTimeRight.getVisibility() == View.VISIBLE) {
                layoutParams.topMargin = DensityUtils.dip2px(mContext, 25);
                viewHolderRight.mLLayoutRightRoot.setLayoutParams(layoutParams);
            } else {
                layoutParams.topMargin = DensityUtils.dip2px(mContext, 20);
                viewHolderRight.mLLayoutRightRoot.setLayoutParams(layoutParams);
            }
        }

    }


    /**
     * Replacing the list here rebuilds the image index before the redraw, so image taps map to the
     * new list. A null list gives an empty adapter and skips the index rebuild.
     */
    public void setAssistantMsgs(List<AssistantMsgList.AssistantMsg> assistantMsgs) {
        this.assistantMsgs = assistantMsgs;
        if (assistantMsgs != null)
            getImages();
        // Redraw is requested last so getView sees both the new list and its rebuilt image index.
        notifyDataSetChanged();
    }


    /**
     * Opens the picture viewer with every image URL and the tapped one's index. Nothing happens
     * when the list has no image messages.
     */
    private void showImages(int position) {
        Bundle bundle = new Bundle();
        if (imgPosition != null && imgPosition.size() > 0) {

            // The stored 1-based image number is turned into a 0-based index, so the second image
            // (number 2) opens at index 1; a result below zero is replaced by 1.
            bundle.putInt("index", (imgPosition.get(position) - 1) < 0 ? 1 : (imgPosition.get(position) - 1));
            bundle.putStringArrayList("bigImages", imgs);
            IntentUtils.startActivity(mContext, SeePicActivity.class, bundle);
        }
    }

    /**
     * Scans the whole list once. Each non-null message with type 2 and a non-empty URL is appended
     * to imgs and mapped by its list index to its running 1-based number.
     */
    private void getImages() {
        imgs = new ArrayList<String>();
        int count = 0;
        // The map is cleared and the URL list replaced so an earlier list's entries cannot leak
        // into the new numbering. For messages [text, image, text, image] this yields imgs of two
        // URLs and the map {1→1, 3→2}.
        this.imgPosition.clear();
        for (int i = 0; i < assistantMsgs.size(); i++) {
            AssistantMsgList.AssistantMsg msg = assistantMsgs.get(i);
            // 2: image message
            if (msg != null && !StringUtils.isEmpty(msg.imageUrl) && msg.msgType == 2) {
                imgs.add(msg.imageUrl);
                // Pre-increment makes numbering start at 1, which showImages undoes by subtracting
                // one.
                imgPosition.put(i, ++count);
            }
        }

    }


    /**
     * Reads the link's content ID, type name and URL and forwards them to URIUtils.dispatchByName,
     * with an empty string and true as its other arguments.
     */
    private void jumpToPage(AssistantMsgList.Link link) {

        int contentID = link.contentId;

        String typeName = link.typeName;

        String url = link.url;

        URIUtils.dispatchByName(mContext, url, typeName, "", contentID, true);
    }

    /**
     * Picks the timestamp format by how recent the message is: same calendar day as now gives
     * "HH:mm", same year but another day gives "MM-dd HH:mm", and any other year gives "yyyy-MM-dd
     * HH:mm". Both calendars use the device's default time zone.
     */
    private String formatShowTime(AssistantMsgList.AssistantMsg assistantMsg) {

        String dataTimeStr = null;

        // "MM-dd" strings are compared only within the same year, so equal strings there mean the
        // same calendar day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        Calendar current = Calendar.getInstance();
        int currentYear = current.get(Calendar.YEAR);
        String currentMandDay = simpleDateFormat.format(current.getTime());

        Calendar msgCalendar = Calendar.getInstance();
        msgCalendar.setTimeInMillis(assistantMsg.time);

        int msgYear = msgCalendar.get(Calendar.YEAR);
        String msgMandDay = simpleDateFormat.format(msgCalendar.getTime());

        //对比年
        if (currentYear == msgYear) {

            //对比月日
            if (currentMandDay.equals(msgMandDay)) {

                // For example, a message from today at 09:05 shows "09:05", while one from the
                // third of March this year shows "03-03 09:05".
                simpleDateFormat = new SimpleDateFormat("HH:mm");
                dataTimeStr = simpleDateFormat.format(msgCalendar.getTime());
            } else {

                simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
                dataTimeStr = simpleDateFormat.format(msgCalendar.getTime());
            }
        } else {

            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            dataTimeStr = simpleDateFormat.format(msgCalendar.getTime());
        }

        return dataTimeStr;
    }

    /**
     * Shows a timestamp only when more than 15 minutes, measured in milliseconds, separate this
     * message from the one before it.
     */
    private boolean isShowTimeView(AssistantMsgList.AssistantMsg assistantMsg, int position) {

        long currentTime = assistantMsg.time;
        long interValTime;
        // Stays 0 for the first row, so its gap is the message time itself. Any time later than 15
        // minutes past the epoch therefore shows a timestamp on the first row.
        long prevTime = 0;

        // Reads the previous message from the list and assumes it is non-null.
        if (position - 1 >= 0) {
            AssistantMsgList.AssistantMsg prevAssistant = assistantMsgs.get(position - 1);
            prevTime = prevAssistant.time;
        }

        interValTime = currentTime - prevTime;

        // The comparison is strict. Messages at 10:00 and 10:20 are 20 minutes apart and show a
        // time; 10:00 and 10:15 are exactly 15 minutes apart and do not.
        return interValTime > 15 * 60 * 1000 ? true : false;
    }

    /**
     * Builds a fallback avatar URL from the configured prefix, a path segment that divisionByP
     * derives from the user ID, then the user ID with a "_100x100" suffix.
     */
    private String getAvatarPre() {
        String headPre = Config.PRE_ACCOUNT_HEAR_URL;
        String userId = AccountUtils.getUserID(mContext);
        String temp = cn.com.brisarex.utils.StringUtils.divisionByP(userId, 2, "/");
        String url = headPre + temp + "/" + userId + "_100x100";
        return url;
    }
}
