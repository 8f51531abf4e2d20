/*
 * A dialog with an optional title, an optional message and up to three buttons (positive, neutral,
 * negative), configured through chained setters before it is shown. The setters only store text
 * and listeners in an inner Builder created in the constructor. Nothing touches the views until
 * onCreate inflates mater_dialog, looks up the five TextViews and calls init, which copies the
 * stored values onto them. So configuration must happen before the dialog is first created, or
 * init must be called again afterwards to apply later changes.
 */
package cn.com.brisarex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.brisarex.account.R;
import cn.com.pc.framwork.utils.operation.StringUtils;

public class MaterDialog extends Dialog{
    private TextView mater_dialog_title;
    private TextView mater_dialog_content;
    private TextView mater_dialog_positive;
    private TextView mater_dialog_neutral;
    private TextView mater_dialog_negative;

    /**
     * Holds every configured value between the setter calls and init. It is assigned only in the
     * constructor and never replaced.
     */
    private Builder builder;
    private Context context;

    public MaterDialog(Context context){
        super(context,R.style.materialog);
        // Creating the builder here lets the setters be called before onCreate without a null
        // check.
        if(builder == null){
            builder = new Builder();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mater_dialog);
        this.mater_dialog_title = (TextView)findViewById(R.id.mater_dialog_title);
        this.mater_dialog_content = (TextView)findViewById(R.id.mater_dialog_content);
        this.mater_dialog_positive = (TextView)findViewById(R.id.mater_dialog_positive);
        this.mater_dialog_neutral = (TextView)findViewById(R.id.mater_dialog_neutral);
        this.mater_dialog_negative = (TextView)findViewById(R.id.mater_dialog_negative);
        // init must run after the findViewById calls, because it writes to these fields and they
        // are null until now.
        init();
    }

    /**
     * A section is shown only when its text is non-empty according to StringUtils.isEmpty. A
     * section whose text is null or empty keeps whatever visibility the layout gives it, and a
     * button in that case gets no listener. Calling init again re-applies the current builder
     * values, but it only ever sets sections to VISIBLE and never hides one shown earlier.
     */
    public void init(){
        if (builder != null) {
            if(!StringUtils.isEmpty(builder.getTitle())){
                mater_dialog_title.setText(builder.getTitle());
                mater_dialog_title.setVisibility(View.VISIBLE);
            }
            if(!StringUtils.isEmpty(builder.getMessage())){
                mater_dialog_content.setText(builder.getMessage());
                mater_dialog_content.setVisibility(View.VISIBLE);
            }
            if(!StringUtils.isEmpty(builder.getPositiveMsg())){
                mater_dialog_positive.setText(builder.getPositiveMsg());
                // The button does not dismiss the dialog on its own. Closing is left to the
                // supplied listener, which may be null.
                mater_dialog_positive.setOnClickListener(builder.getPositive_listener());
                mater_dialog_positive.setVisibility(View.VISIBLE);
            }
            if(!StringUtils.isEmpty(builder.getNeutralMsg())){
                mater_dialog_neutral.setText(builder.getNeutralMsg());
                mater_dialog_neutral.setOnClickListener(builder.getNeutral_listener());
                mater_dialog_neutral.setVisibility(View.VISIBLE);
            }
            if(!StringUtils.isEmpty(builder.getNegativeMsg())){
                mater_dialog_negative.setText(builder.getNegativeMsg());
                mater_dialog_negative.setOnClickListener(builder.getNegative_listener());
                mater_dialog_negative.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This overload takes a String, so a String argument reaches the builder, while a CharSequence
     * or resource-id argument goes to Dialog's own setTitle instead. It returns this for chaining,
     * e.g. new MaterDialog(ctx).setTitle(t).setPositiveButton(ok, l).show().
     */
    public MaterDialog setTitle(String title){
        builder.setTitle(title);
        return this;
    }
    public MaterDialog setMessage(String message){
        builder.setMessage(message);
        return this;
    }
    /**
     * The label and listener are stored together. An empty label means init never sets up this
     * button, even if a listener is given.
     */
    public MaterDialog setPositiveButton(String msg,View.OnClickListener clickListener){
        builder.setPositiveMsg(msg);
        builder.setPositive_listener(clickListener);
        return this;
    }

    public MaterDialog setNeutralButton(String msg,View.OnClickListener clickListener){
        builder.setNeutralMsg(msg);
        builder.setNeutral_listener(clickListener);
        return this;
    }

    public MaterDialog setNegativeButton(String msg,View.OnClickListener clickListener){
        builder.setNegativeMsg(msg);
        builder.setNegative_listener(clickListener);
        return this;
    }


    /**
     * Plain holder of the dialog's texts and click listeners. It is an inner (non-static) class,
     * so each instance is tied to one MaterDialog.
     */
    class Builder{
        String title;
        String message;
        String positiveMsg;
        View.OnClickListener positive_listener;
        String neutralMsg;
        View.OnClickListener neutral_listener;
        String negativeMsg;
        View.OnClickListener negative_listener;
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getMessage() {
            return message;
        }
        public void setMessage(String message) {
            this.message = message;
        }
        public String getPositiveMsg() {
            return positiveMsg;
        }
        public void setPositiveMsg(String positiveMsg) {
            this.positiveMsg = positiveMsg;
        }
        public View.OnClickListener getPositive_listener() {
            return positive_listener;
        }
        public void setPositive_listener(View.OnClickListener positive_listener) {
            this.positive_listener = positive_listener;
        }
        public String getNeutralMsg() {
            return neutralMsg;
        }
        public void setNeutralMsg(String neutralMsg) {
            this.neutralMsg = neutralMsg;
        }
        public View.OnClickListener getNeutral_listener() {
            return neutral_listener;
        }
        public void setNeutral_listener(View.OnClickListener neutral_listener) {
            this.neutral_listener = neutral_listener;
        }
        public String getNegativeMsg() {
            return negativeMsg;
        }
        public void setNegativeMsg(String negativeMsg) {
            this.negativeMsg = negativeMsg;
        }
        public View.OnClickListener getNegative_listener() {
            return negative_listener;
        }
        public void setNegative_listener(View.OnClickListener negative_listener) {
            this.negative_listener = negative_listener;
        }
    }
}
