package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 监听返回键的EditText
 */
public class BackEditText extends EditText{
	
	/**
	 * 返回监听
	 */
	public interface BackListener {
		public void back(EditText editText);
	}
	
	/**
	 * 返回监听
	 */
	private BackListener mBackListener;
	
	/**
	 * 设置返回监听
	 * @param listener
	 */
	public void setOnBackClickListener(BackListener listener) {
		mBackListener = listener;
	}
	
	/**
	 * 构造方法
	 * @param context
	 */
   public BackEditText(Context context) {
       this(context, null);
   }

   /**
    * 构造方法
    * @param context
    * @param attrs
    */
   public BackEditText(Context context, AttributeSet attrs) {
       this(context, attrs,0);
   }

   /**
    * 构造方法
    * @param context
    * @param attrs
    * @param defStyle
    */
   public BackEditText(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
   }
   
   /* (non-Javadoc)
    * @see android.widget.TextView#onKeyPreIme(int, android.view.KeyEvent)
    */
   @Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	    // onKeyPreIme sees back before the input method uses it to hide the keyboard. Only the
	    // release runs the listener, so it runs once per press.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
	    	if (mBackListener != null) {
	    		mBackListener.back(this);//返回false不会自动收缩键盘
	    	}
	    }  
		// Never consumes the key, so the keyboard still closes.
		return false;
	}
}
