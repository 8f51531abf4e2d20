/*
 * Static helpers that build and show a tip dialog from one layout, with a message, an icon and a
 * close button. Each call inflates fresh views and creates a new dialog. The second overload also
 * runs a callback after the close button dismisses the dialog.
 */
package cn.com.syrerel.modern.widgets.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;

public class DialogUtils {
    public interface DialogCallback {

        /**
         * 执行其他操作
         */
        void excuteSomething();
    }
    public static void showDialog(Context context, int resourceId, String tips) {
        LayoutInflater factory = LayoutInflater.from(context);
        final View contentView = factory.inflate(R.layout.view_dialog, null);
        final TextView tv_tip = (TextView) contentView.findViewById(R.id.tv_top_tip);
        final ImageView iv_tipIcon = (ImageView) contentView.findViewById(R.id.iv_tipIcon);
        final ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);

        tv_tip.setText(tips);
        // The icon is set as a background, so it is stretched to the image view's bounds rather
        // than drawn as its source.
        iv_tipIcon.setBackgroundResource(resourceId);

        final Dialog builder = new Dialog(context, R.style.Custom_Dialog);
        builder.setContentView(contentView);
        // Only the close icon is wired here; dismissing the dialog any other way does not run this
        // listener.
        builder.show();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder != null && builder.isShowing()) {
                    builder.dismiss();
                }
            }
        });
    }
    public static void showDialog(Context context, int resourceId, String tips, final DialogCallback callback) {
        LayoutInflater factory = LayoutInflater.from(context);
        final View contentView = factory.inflate(R.layout.view_dialog, null);
        final TextView tv_tip = (TextView) contentView.findViewById(R.id.tv_top_tip);
        final ImageView iv_tipIcon = (ImageView) contentView.findViewById(R.id.iv_tipIcon);
        final ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);

        tv_tip.setText(tips);
        iv_tipIcon.setBackgroundResource(resourceId);

        final Dialog builder = new Dialog(context, R.style.Custom_Dialog);
        builder.setContentView(contentView);
        builder.show();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                // The callback runs only if the dialog was still showing at the click, so a later
                // click does nothing. A null callback only closes the dialog.
                if (builder != null && builder.isShowing()) {
                    builder.dismiss();
                    
                    if (null != callback){
                        callback.excuteSomething();
                    }
                }
            }
        });
    }
}
