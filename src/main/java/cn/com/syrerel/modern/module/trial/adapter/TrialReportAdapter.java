/*
 * Shows an editable trial report as a RecyclerView list of TrialReport.Content entries, each drawn
 * as a title field (cType -1), a text field (cType 0) or an image or video tile (any other cType).
 * Text watchers write edits straight back into the matching entries of mContentList, so the list
 * the caller passed in always holds the current draft. Every item index is the adapter position
 * minus one, so entry 0 sits at adapter position 1. Touch listeners copy the touched field's index
 * from its view tag into mTouchItemPosition, and each bind compares that index to decide which
 * field gets the focus. The host listener hears about focus and text changes, and its
 * onEditTextChange result is checked against a limit of 500.
 */
package cn.com.syrerel.modern.module.trial.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.AutoPlayerActivity;
import cn.com.syrerel.modern.module.photo.PhotoViewActivity;
import cn.com.syrerel.modern.module.trial.dialog.MessageDialog;
import cn.com.syrerel.modern.module.trial.model.TrialReport;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

public class TrialReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TrialReportAdapter";
    /**
     * Held by reference and shared with the caller; the text watchers and delImage change it in
     * place.
     */
    private List<TrialReport.Content> mContentList;
    private Context mContext;
    /**
     * A list index, not an adapter position; each bind requests focus only for the field whose
     * index equals it, and it starts at 0.
     */
    private int mTouchItemPosition;//触摸时间的item下标
    private LayoutInflater mInflater;
    /**
     * Set once the first empty title has claimed the focus, so later binds of an empty title do
     * not pull mTouchItemPosition back to 0.
     */
    private boolean isFocused;
    private OnEditStateChangeListener mOnEditStateChangeListener;

    /**
     * Implemented by the hosting screen; the value returned by onEditTextChange is treated as over
     * the limit when it is above 500.
     */
    public interface OnEditStateChangeListener {
        void onEditFocused(RecyclerView.ViewHolder vh);

        int onEditTextChange();
    }

    public TrialReportAdapter(Context context, List<TrialReport.Content> contentList,
                              OnEditStateChangeListener l) {
        mContext = context;
        mContentList = contentList;
        mOnEditStateChangeListener = l;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 更新数据
     */
    public void resetData(List<TrialReport.Content> contentList) {
        // The reference is swapped rather than copied, so later edits go into the new list; a full
        // refresh is used because count and types may both differ.
        this.mContentList = contentList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the value from getItemViewType to a layout: -1 gives the title, 0 the text field,
        // and any other value the image layout.
        return viewType == -1 ? new TitleViewHolder(mInflater.inflate(R.layout.item_trial_report_title_list, parent, false)) :
                viewType == 0 ? new ContentViewHolder(mInflater.inflate(R.layout.item_trial_report_text_list, parent, false))
                        : new ImageViewHolder(mInflater.inflate(R.layout.item_trial_report_image_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class; each bind routine works out its own list index from the
        // holder.
        if (holder instanceof ContentViewHolder) {
            final ContentViewHolder contentVH = (ContentViewHolder) holder;
            onBindContentViewHolder(contentVH);
        } else if (holder instanceof ImageViewHolder) {
            final ImageViewHolder imgVH = (ImageViewHolder) holder;
            onBindImageViewHolder(imgVH);
        } else if (holder instanceof TitleViewHolder) {
            final TitleViewHolder titleVH = (TitleViewHolder) holder;
            onBindTitleViewHolder(titleVH);
        }
    }

    @Override
    public int getItemCount() {
        return mContentList == null ? 0 : mContentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing list or a null entry reports type 0, so it is drawn as a text field.
        return mContentList == null ? 0 :
                (mContentList.get(position) == null ? 0 : mContentList.get(position).cType);
    }


    private void onBindTitleViewHolder(final TitleViewHolder holder) {
        LogUtil.d(TAG, "onBindTitleViewHolder>>");
        // The title at adapter position 1 reads entry 0, because of the minus-one offset.
        holder.titleView.setText(mContentList.get(getCurrentPosition(holder)).msg);

        // Runs only on the first bind of an empty title, pointing the focus target at index 0 so a
        // blank report opens with the cursor in the title.
        if (!isFocused && TextUtils.isEmpty(holder.titleView.getText())) {
            mTouchItemPosition = 0;
            isFocused = true;
        }
        holder.titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The tag holds this field's list index, set at the end of the bind, so the
                // touched field is the one focused on the next rebind; returning false lets the
                // EditText still handle the touch itself.
                mTouchItemPosition = (int) v.getTag();
                return false;
            }
        });

        holder.titleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//焦点改变回调
                if (hasFocus) {
                    mOnEditStateChangeListener.onEditFocused(holder);
                }
            }
        });
        holder.titleView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //拦截回车键，标题不换行
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        holder.titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a warning once the title reaches 20 characters; nothing here trims the
                // text.
                if (holder.titleView.getText().length() >= 20) {
                    ToastUtils.showShort(mContext, "您已写满20字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The index is read again at edit time, so the text goes to whichever entry the
                // holder shows now.
                mContentList.get(getCurrentPosition(holder)).msg = holder.titleView.getText().toString();
            }
        });

        int position = getCurrentPosition(holder);
        // Stores the list index for the touch listener to read.
        holder.titleView.setTag(position);
        //当前触摸的位置就是聚焦的位置
        if (mTouchItemPosition == position) {
            // Puts the cursor at the end so typing continues after the existing text.
            holder.titleView.requestFocus();
            holder.titleView.setSelection(holder.titleView.getText().length());
        } else {
            // Every other title holder drops focus, so a reused view does not keep the cursor.
            holder.titleView.clearFocus();
        }
    }

    private void onBindImageViewHolder(final ImageViewHolder holder) {
        final int position = getCurrentPosition(holder);
        final TrialReport.Content content = mContentList.get(position);
        String imageUrl = content.path;
        // content.path is preferred; src is used only when path is null or empty.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = mContentList.get(position).src;
        }
        UniversalImageLoadTool.disPlay(imageUrl, holder.imageView);
        //播放按钮显示
        holder.playIv.setVisibility(content.isVideo() ? View.VISIBLE : View.GONE);
        // Copied into a final local so the click listener can read it.
        final String finalImageUrl = imageUrl;
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看大图
                if (content.isVideo()) {
                    // Videos follow the same rule, with videoPath before videoUrl; mContext is
                    // cast to Activity here, so it must be one when a video is tapped.
                    String videoPath = StringUtils.isEmpty(content.videoPath) ? content.videoUrl : content.videoPath;
                    AutoPlayerActivity.start((Activity) mContext, videoPath);
                } else {
                    Intent bigImage = new Intent(mContext, PhotoViewActivity.class);
                    bigImage.putExtra("photo", finalImageUrl);
                    IntentUtils.startActivity(mContext, bigImage);
                }
            }
        });
        holder.delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button deletes the item and the right button only closes the dialog.
                new MessageDialog(mContext, "确认要删除吗?", "确定", "取消", new MessageDialog.Callback() {
                    @Override
                    public void onClickLeft() {
                        // The index is recomputed at click time, not at bind time, so it matches
                        // the item's current position if rows have shifted since.
                        delImage(getCurrentPosition(holder));
                    }

                    @Override
                    public void onClickRight() {

                    }
                }).show();
            }
        });
    }

    private void onBindContentViewHolder(final ContentViewHolder holder) {
        // Placeholder layout when the list is exactly a title plus one empty text entry, e.g.
        // [title, text ""] gets the hint, 8 lines and top-left text; the else branch restores one
        // line, no hint and centered gravity, since holders are reused.
        if (mContentList.size() == 2 && mContentList.get(1).cType == 0 && TextUtils.isEmpty(mContentList.get(1).msg)) {
            holder.contentView.setHint("正文");
            holder.contentView.setMinLines(8);
            holder.contentView.setGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            holder.contentView.setHint("");
            holder.contentView.setMinLines(1);
            holder.contentView.setGravity(Gravity.CENTER_VERTICAL);
        }

        int position = getCurrentPosition(holder);
        holder.contentView.setText(mContentList.get(position).msg);
        holder.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTouchItemPosition = (int) v.getTag();
                return false;
            }
        });
        holder.contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {//焦点改变回调
                int itemPosition = getCurrentPosition(holder);
                // A holder no longer in the adapter gives -1 - 1 = -2, so focus on a detached row
                // does not notify the listener.
                if (itemPosition >= 0) {
                    if (hasFocus) {
                        mOnEditStateChangeListener.onEditFocused(holder);
                    }
                }
            }
        });

        holder.contentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The return value is ignored here; this call only reports the change.
                mOnEditStateChangeListener.onEditTextChange();
            }

            @Override
            public void afterTextChanged(Editable s) {
                TrialReport.Content content = mContentList.get(getCurrentPosition(holder));
                String postMsg = holder.contentView.getText().toString();
                // The entry is updated first, so it already holds the new text when the listener
                // is asked for its value below.
                content.msg = postMsg;
                // Above 500 the text is cut from one character before the selection start to the
                // selection end; with the cursor at 10 and no selection, the character at index 9
                // is removed.
                if (mOnEditStateChangeListener.onEditTextChange() > 500) {
                    ToastUtils.showShort(mContext, mContext.getString(R.string.trial_report_over_max_text));
                    int editStart = holder.contentView.getSelectionStart();
                    int editEnd = holder.contentView.getSelectionEnd();
                    s.delete(editStart - 1, editEnd);
                    String finalMsg = s.toString();
                    // The watcher is detached around setText so that writing the trimmed text does
                    // not call this method again, and is added back afterwards.
                    holder.contentView.removeTextChangedListener(this);
                    holder.contentView.setText(finalMsg);
                    holder.contentView.setSelection(finalMsg.length());
                    content.msg = finalMsg;
                    holder.contentView.addTextChangedListener(this);
                    // Lets the listener see the value after trimming.
                    mOnEditStateChangeListener.onEditTextChange();
                }
            }
        });

        // Stores the list index for the touch listener to read.
        holder.contentView.setTag(position);
        //当前触摸的位置就是聚焦的位置
        if (mTouchItemPosition == position) {
            // The touched field takes focus with its cursor placed at the end; every other text
            // holder clears focus.
            holder.contentView.requestFocus();
            holder.contentView.setSelection(holder.contentView.getText().length());
        } else {
            holder.contentView.clearFocus();
        }
    }

    /**
     * Holds the body text EditText of a text item.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public EditText contentView;

        public ContentViewHolder(View view) {
            super(view);
            contentView = (EditText) view.findViewById(R.id.edt_content);
        }
    }

    /**
     * Holds the EditText of the title item.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public EditText titleView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = (EditText) view.findViewById(R.id.edt_title);
        }
    }

    /**
     * Holds the picture, the delete button and the play overlay that is shown only for videos.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView, delIv, playIv;

        public ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            delIv = (ImageView) view.findViewById(R.id.iv_del);
            playIv = (ImageView) view.findViewById(R.id.iv_video_play);
        }
    }

    /**
     * Removes the entry at the given list index, then also the following entry when it is an empty
     * text item, e.g. [title, image, text ""] with the image at index 1 becomes [title]; a
     * negative index removes nothing.
     */
    private void delImage(int adapterPosition) {
        //删除图片对应的mContentList数据，紧随其后的空文本条目一并删除
        if (adapterPosition >= 0) {
            mContentList.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
            if (adapterPosition < mContentList.size() && mContentList.get(adapterPosition).cType == 0 &&
                    TextUtils.isEmpty(mContentList.get(adapterPosition).msg)) {
                mContentList.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
                notifyItemChanged(adapterPosition);
            }
        }
        // Continuing the example, [title] gets an empty cType 0 entry appended and becomes [title,
        // text ""].
        if (mContentList.size() == 1) {//一直保持有contenitem
            TrialReport.Content bean = new TrialReport.Content(0);
            mContentList.add(bean);
        }
    }

    //-1的目的是排除headview
    private int getCurrentPosition(RecyclerView.ViewHolder holder) {
        // getAdapterPosition returns -1 for a holder that is not in the adapter, so callers see -2
        // in that case.
        return holder.getAdapterPosition() - 1;
    }
}
