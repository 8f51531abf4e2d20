/*
 * A form row that inflates one of two layouts: an editable field, or a read-only text field. Both
 * are looked up under the same id et_content. The two-argument constructor reads styled attributes
 * into fields first. Then init() uses those fields to choose the layout, show or hide the star and
 * right-hand image, and set the hint. Callers get the active child through getEt_content and its
 * text through getEtContent. Each getter picks the child matching childView. The min/max counts
 * and input type are only stored and returned.
 */
package cn.com.syrerel.modern.module.mine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrerel.modern.R;

public class MineAdressInfoView extends RelativeLayout {
    private boolean isStar=false;
    private boolean isRightVisible=false;
    private Context mContext;
    private TextView tv_star;
    private EditText et_content;
    private TextView tv_content;
    private ImageView iv_right;
    private int minCount=0;
    private int maxCount=0;
    private int etInputType;
    private String etHintText="";
    public static final String ET_TYPE="edittext";
    public static final String TV_TYPE="textview";
    /**
     * Any value other than ET_TYPE makes initView inflate the text-view layout, but the getters
     * return the TextView only when the value equals TV_TYPE, and otherwise give null or an empty
     * string.
     */
    private String childView=ET_TYPE;

    /**
     * Returns the EditText in edittext mode or the TextView in textview mode, so callers must cast
     * by the mode they configured.
     */
    public View getEt_content(){
        if (et_content!=null&&childView.equals(ET_TYPE))
        {
            return et_content;
        }else if (tv_content!=null&&childView.equals(TV_TYPE)){
            return tv_content;
        }
        return null;
    }
    private String etContent="";

    /**
     * Only stores the context; nothing is inflated, so both children stay null and the getters
     * return null or "".
     */
    public MineAdressInfoView(Context context) {
        super(context);
        mContext=context;
        Log.d("cww", "initView1");
    }


    public MineAdressInfoView(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext=context;
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.MimeAdressView);
        // getIndexCount covers only attributes actually set in XML, so unset ones keep the field
        // defaults declared above.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr =a.getIndex(i);
            // Indexes into the MimeAdressView styleable
            switch (attr) {
                case 0:
                    isStar = a.getBoolean(attr, false);
                    break;
                case 1:
                    isRightVisible = a.getBoolean(attr, false);
                    break;
                case 2:
                    etHintText=a.getString(attr);
                    break;
                case 4:
                    childView=a.getString(attr);
            }
        }
        // init() must follow the loop because initView reads childView, isStar, isRightVisible and
        // etHintText.
        a.recycle();
        init();
        // et_content is non-null only in edittext mode, so the listener is never attached to the
        // TextView.
        if (et_content!=null)
        {
            et_content.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("cww", "onTouch");
                    et_content.setFocusable(true);
                    et_content.setFocusableInTouchMode(true);
                    et_content.requestFocus();
                    et_content.findFocus();
                    et_content.invalidate();
                    // Returning false leaves the event unconsumed, so the EditText still runs its
                    // own touch handling after focus is requested.
                    return false;
                }
            });
        }
    }

    /**
     * Passes straight to the superclass without reading attributes or inflating, leaving the row
     * empty.
     */
    public MineAdressInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    public boolean isStar(){
        return isStar;
    }
    /**
     * Reads the text of whichever child matches childView, falling back to "" when none does.
     */
    public String getEtContent(){
        if (et_content!=null&&childView.equals(ET_TYPE))
        {
            return et_content.getText().toString();
        }else if (tv_content!=null&&childView.equals(TV_TYPE)){
            return tv_content.getText().toString();
        }
        return "";
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getEtInputType() {
        return etInputType;
    }

    public void setEtInputType(int etInputType) {
        this.etInputType = etInputType;
    }

    private void init() {
        initView();
        initListener();
    }
    private void initView() {
        if (childView.equals(ET_TYPE)){
            inflate(getContext(), R.layout.mine_adress_info_item, this);
            // Both layouts expose their content view under R.id.et_content; only the cast differs
            // between the branches.
            et_content=(EditText)findViewById(R.id.et_content);
        }else {
            inflate(getContext(), R.layout.mine_adress_info_item_textview, this);
            tv_content=(TextView)findViewById(R.id.et_content);
        }
        tv_star=(TextView)findViewById(R.id.tv_star);
        iv_right=(ImageView)findViewById(R.id.iv_right);

        // These calls dereference tv_star and iv_right, so they must come after the findViewById
        // lookups above.
        forceInput();
        rightImageVisibleOrGone();
        if (et_content!=null){
            et_content.setHint(etHintText);
        }
        if (tv_content!=null){
            tv_content.setHint(etHintText);
        }
    }
    private void forceInput() {

        if (isStar){
            tv_star.setVisibility(VISIBLE);
        }else {
            // INVISIBLE still reserves the star's space in the layout, unlike the GONE used for
            // the right image.
            tv_star.setVisibility(INVISIBLE);
        }
    }
    private void rightImageVisibleOrGone() {

        if (isRightVisible){
            iv_right.setVisibility(VISIBLE);
        }else {
            iv_right.setVisibility(GONE);
        }

    }
    private void initListener() {

    }

    /**
     * Mirrors the three callbacks of Android's TextWatcher.
     */
    private interface CusTextWatcher {
       public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) ;

        public void onTextChanged(CharSequence s, int start, int before,
                                      int count) ;

       public void afterTextChanged(Editable s) ;
    }

    public void setTextWatcher(final CusTextWatcher watcher) {
        this.textWatcher = watcher;
    }

    private CusTextWatcher textWatcher;

}
