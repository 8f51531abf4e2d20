/*
 * Feeds an emoji grid in which each cell is a recycled TextView showing one string from the array;
 * tapping a cell appends that string to the bound EditText. The last position acts as a delete key
 * and sends a KEYCODE_DEL press to the EditText instead of inserting text.
 */
package cn.com.syrerel.modern.module.live.service;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.utils.DisplayUtils;

/**
 * 表情适配器
 */
public class EmojisAdapter extends BaseAdapter {

	private Context context;
	private EditText et_content;

	private String[] emoijs;

	public EmojisAdapter(Context context,String[] emoijs,EditText et_content) {
		this.context = context;
		this.emoijs = emoijs;
		this.et_content = et_content;
	}
	public int getCount() {
		return emoijs==null?0:emoijs.length;
	}

	public Object getItem(int position) {
		return emoijs[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New cells are inflated once and their TextView is cached in a ViewHolder tag, so
		// recycled views skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.emoji_item, null);
			holder.iv_emoij = (TextView) convertView
					.findViewById(R.id.expressionIv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only an array of exactly 28 entries draws its last cell as a delete icon, resized to
		// 75x50 dp with a 25 dp bottom margin; other arrays show every entry as text.
		if(emoijs.length == 28) {
			if(position == 27) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_emoij.getLayoutParams();
				layoutParams.width = DisplayUtils.convertDIP2PX(context, 75);
				layoutParams.height = DisplayUtils.convertDIP2PX(context, 50);
				layoutParams.bottomMargin = DisplayUtils.convertDIP2PX(context, 25);
				holder.iv_emoij.setLayoutParams(layoutParams);
				holder.iv_emoij.setBackgroundResource(R.mipmap.iv_emojis_delete);
			}else{
				holder.iv_emoij.setText(emoijs[position]);
			}
		}else{
			holder.iv_emoij.setText(emoijs[position]);
			// Drops one trailing space from the shown label only; a click still appends the full
			// string, space included.
			if(holder.iv_emoij.getText().charAt(holder.iv_emoij.getText().length() - 1)==' '){
				holder.iv_emoij.setText(holder.iv_emoij.getText().subSequence(0, holder.iv_emoij.getText().length() - 1));
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same last-position rule holds for every array length, so the final entry
				// deletes even when it is drawn as text.
				if(position == emoijs.length-1){
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
					et_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
				}else{
					et_content.append(emoijs[position]);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		
		TextView iv_emoij;
	}

}
