/*
 * A Dialog whose layout is built in code: a white vertical root with a centred message above a
 * horizontal row of two equal-weight buttons. Both buttons start GONE, and each withButtonNText
 * call sets the text and shows that button, so with only one set it fills the whole row. Every
 * with/set method returns this for chaining. Click listeners go straight onto the button views, so
 * what a click does, including closing the dialog, is up to the listener.
 */
package cn.com.syrerel.modern.widgets.niftyDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with one or two buttons; a button shows once its text is set.
 */
public class NiftyDialogBuilder extends Dialog {
    private final TextView mMessage;
    private final TextView mButton1;
    private final TextView mButton2;

    public NiftyDialogBuilder(Context context, int theme, boolean cancelOnTouchOutside) {
        super(context, theme);
        // Touching outside the dialog cancels it only when cancelOnTouchOutside is true.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        // 16 dp in pixels; at density 3.0 this is 48 px, so the message gets 96 px above and below
        // it.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setPadding(pad, pad * 2, pad, pad * 2);
        root.addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        // The row uses LinearLayout's default horizontal orientation, and button 1 is added first,
        // so it sits on the left.
        mButton1 = button(context, buttons, pad);
        mButton2 = button(context, buttons, pad);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Width 0 with weight 1 splits the row evenly between visible buttons; a GONE button takes no
     * share.
     */
    private static TextView button(Context context, LinearLayout parent, int pad) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, pad, 0, pad);
        button.setVisibility(View.GONE);
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Takes a CharSequence, so styled text with spans is kept.
     */
    public NiftyDialogBuilder withMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    public NiftyDialogBuilder withButton1Text(String text) {
        mButton1.setText(text);
        mButton1.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(String text) {
        mButton2.setText(text);
        mButton2.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Applies the same background resource to both buttons.
     */
    public NiftyDialogBuilder withButtonDrawable(int resId) {
        mButton1.setBackgroundResource(resId);
        mButton2.setBackgroundResource(resId);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        mButton1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        mButton2.setOnClickListener(listener);
        return this;
    }
}
