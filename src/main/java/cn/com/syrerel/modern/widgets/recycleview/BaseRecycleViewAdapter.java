package cn.com.syrerel.modern.widgets.recycleview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * One layout per item; a subclass may count extra cells past the data, which are bound with a
 * null item.
 */
public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {
    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutId;

    public BaseRecycleViewAdapter(Context ctx, List<T> data, int layoutId) {
        mContext = ctx;
        mData = data;
        mLayoutId = layoutId;
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecycleViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        bindView(holder, position, position < mData.size() ? mData.get(position) : null);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * Notifies after the current layout pass, e.g. when called while the list lays out.
     */
    public void notifyDataSetChangedDelay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    protected abstract void bindView(BaseRecycleViewHolder holder, int position, T item);
}
