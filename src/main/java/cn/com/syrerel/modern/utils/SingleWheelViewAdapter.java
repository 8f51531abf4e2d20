package cn.com.syrerel.modern.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One line of text per entry, for the single-choice list popup.
 */
public class SingleWheelViewAdapter extends ArrayAdapter<String> {

    public SingleWheelViewAdapter(Context context, List<String> datas) {
        super(context, android.R.layout.simple_list_item_1, datas);
    }
}
