/*
 * Binds withdrawal records to list rows showing amount, time and a state label, reusing row views
 * through a ViewHolder kept in each row's tag. The list given to the constructor or to
 * setRecordList is held by reference, so the adapter reads whatever that list contains when rows
 * are drawn.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.WithdrawRecord;

import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter{

    private Context context;
    private List<WithdrawRecord.Record> recordList;

    public WithdrawRecordAdapter(Context context, List<WithdrawRecord.Record> recordList) {
        this.context = context;
        this.recordList = recordList;
    }

    public void setRecordList(List<WithdrawRecord.Record> recordList) {
        this.recordList = recordList;
        // Tells the list view to redraw its rows from the replaced list.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no rows in that case.
        return recordList==null?0:recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their three TextViews cached in the tag; recycled rows reuse
        // the cached holder instead of looking the views up again.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_withdraw_record_item, null);
            holder.tv_withdrawAmount = (TextView)convertView.findViewById(R.id.tv_withdrawAmount);
            holder.tv_withdrawTime = (TextView)convertView.findViewById(R.id.tv_withdrawTime);
            holder.tv_withdrawType = (TextView)convertView.findViewById(R.id.tv_withdrawType);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        WithdrawRecord.Record record = recordList.get(position);
        // The amount follows a currency sign, so 200 is shown as ￥200.
        holder.tv_withdrawAmount.setText("￥"+record.getAmount());
        holder.tv_withdrawTime.setText(record.getTime());
        // States 0, 1 and 2 map to the three labels; any other value leaves stateStr null, so the
        // label shows no text.
        int state = record.getState();
        String stateStr = null;
        if(state==0){
            stateStr = "待审核";
        }else if(state==1){
            stateStr = "审核通过";
        }else if(state==2){
            stateStr = "已完成";
        }

        holder.tv_withdrawType.setText(stateStr);
        return convertView;
    }

    class ViewHolder{
        TextView tv_withdrawAmount;
        TextView tv_withdrawTime;
        TextView tv_withdrawType;

    }
}
