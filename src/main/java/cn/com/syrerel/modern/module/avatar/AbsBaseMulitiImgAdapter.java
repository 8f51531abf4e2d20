package cn.com.syrerel.modern.module.avatar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid adapter over a list of images; subclasses draw the cells.
 */
public abstract class AbsBaseMulitiImgAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> data;

    public AbsBaseMulitiImgAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Callers that have no images yet pass null: the grid starts from an empty list.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Takes the given list itself as the data, so a caller that passes its own list back keeps it.
     */
    public void replaceAll(List<T> elem) {
        data = elem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
