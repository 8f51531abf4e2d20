/*
 * Feeds a grid of photos being uploaded, each backed by an UploadStatusItem holding a file path,
 * progress and status code. getCount can add one trailing cell that shows an add-photo icon while
 * the list is below the limit. Every other cell loads the local file, shows a delete button and
 * reflects the upload state on a ProcessImageView. Delete taps report the position, and taps on a
 * failed item report its file path, to the listeners the caller sets.
 */
package cn.com.syrerel.modern.module.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.avatar.AbsBaseMulitiImgAdapter;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.List;

public class PhotosUploadAdapter extends AbsBaseMulitiImgAdapter<PhotosUploadAdapter.UploadStatusItem> {
  // 最大数量限制
  private int limit = -1;
  private OnPhotoDelClickListener onPhotoDeleteClickListener = null;

  private OnReUploadListener onReUploadListener = null;

  public PhotosUploadAdapter(Context mCtx, List<UploadStatusItem> list) {
    super(mCtx, list);
  }

  public PhotosUploadAdapter(Context mCtx, List<UploadStatusItem> list, int limit) {
    this(mCtx, list);
    this.limit = limit;
  }

  @Override
  public int getCount() {
    int count = 0;
    if (data != null) {
      count = data.size();
      // Examples with limit 9: 3 items give 4 cells (the last is the add cell), 9 items give 9,
      // and 12 items are cut to 9. With limit 0 the count is 0.
      if (count < limit) {
        count += 1;
      } else if (limit >= 0) {
        count = limit;
      }
    }
    return count;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.album_upload_photo_item, parent, false);

      holder.iv = (ImageView) convertView.findViewById(R.id.iv);
      holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
      holder.iv_progress = (ProcessImageView) convertView.findViewById(R.id.iv_progress);
      holder.ll_err = (LinearLayout) convertView.findViewById(R.id.ll_err);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Views are recycled, so the error strip and progress overlay are reset before the item's
    // state decides what to show.
    holder.ll_err.setVisibility(View.GONE);
    holder.iv_progress.setVisibility(View.GONE);
    notifyDataSetChanged();

    // The add cell is the last position only while the list is below the limit, which matches the
    // extra cell counted by getCount.
    if (position == getCount() - 1 && data.size() < limit) {
      holder.iv.setImageResource(R.mipmap.iv_add_photo);
      holder.ivDel.setVisibility(View.GONE);
    } else {
      holder.ivDel.setVisibility(View.VISIBLE);
      holder.iv.setVisibility(View.GONE);
      UniversalImageLoadTool.disPlay("file://" + data.get(position).getFilePath(), holder.iv);
      holder.iv.setVisibility(View.VISIBLE);
      holder.ivDel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onPhotoDeleteClickListener != null) {
            onPhotoDeleteClickListener.onPhotoDelete(position);
          }
        }
      });

      // A final copy lets the click handler read the holder's fail state at tap time.
      final ViewHolder holder1 = holder;

      holder.iv_progress.setVisibility(View.VISIBLE);
      // Cleared here so a recycled view does not keep the failed look of another item.
      holder.iv_progress.setFailStauts(false);
      final UploadStatusItem item = data.get(position);

      // 状态：0 未上传，1 上传中，2 上传成功，3 上传失败
      if (item.getStatus() == 0) {

      } else if (item.getStatus() == 1) {
        holder.iv_progress.setProgress(item.getCur());
      } else if (item.getStatus() == 2) {
        holder.iv_progress.setProgress(item.getCur());
        // Once an upload succeeds, its last progress value is set and the overlay is then hidden.
        holder.iv_progress.setVisibility(View.GONE);
      } else if (item.getStatus() == 3) {
        holder.ll_err.setVisibility(View.VISIBLE);
        holder.iv_progress.setVisibility(View.VISIBLE);
        holder.iv_progress.setFailStauts(true);
      }

      holder.iv_progress.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Only an item shown as failed starts a single re-upload with its file path; taps in
          // other states do nothing.
          if (holder1.iv_progress.getFailStatus()) {
            onReUploadListener.onSingleUpload(item.getFilePath());
          }
        }
      });
    }
    return convertView;
  }

  public void replaceAll(ArrayList<UploadStatusItem> elem) {
    super.replaceAll(elem);
  }


  public void clear() {
    // Assigns a new empty list instead of emptying the old one, so the list object passed in by
    // the caller keeps its items.
    data = new ArrayList<UploadStatusItem>();
    notifyDataSetChanged();
  }

  public void setOnPhotoDeleteClickListener(OnPhotoDelClickListener onPhotoDeleteClickListener) {
    this.onPhotoDeleteClickListener = onPhotoDeleteClickListener;
  }

  public void setOnReUploadListener(OnReUploadListener onReUploadListener) {
    this.onReUploadListener = onReUploadListener;
  }

  public interface OnPhotoDelClickListener {
    public void onPhotoDelete(int pos);
  }

  public interface OnReUploadListener {
    public void onSingleUpload(String path);
  }

  private static class ViewHolder {
    private ImageView iv;
    private ImageView ivDel;
    private ProcessImageView iv_progress;
    private LinearLayout ll_err;
  }

  /**
   * Upload state for one photo: a local path, a progress value and a status code from 0 to 3.
   */
  public static class UploadStatusItem {
    private String filePath = "";
    /**
     * Progress value handed to ProcessImageView.setProgress while uploading and on success.
     */
    private int cur = 0;
    private int status = 0;

    public String getFilePath() {
      return filePath;
    }

    public void setFilePath(String filePath) {
      this.filePath = filePath;
    }

    public int getCur() {
      return cur;
    }

    public void setCur(int cur) {
      this.cur = cur;
    }

    public int getStatus() {
      return status;
    }

    public void setStatus(int status) {
      this.status = status;
    }
  }
}
