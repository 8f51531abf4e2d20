package cn.com.syrerel.modern.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the text back to maxLen characters. The cut works on the Editable, so the EditText only
 * names the field watched.
 */
public class MaxLenTextWatcher implements TextWatcher {
    private final int maxLen;

    public MaxLenTextWatcher(int maxLen, EditText editText) {
        this.maxLen = maxLen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            s.delete(maxLen, s.length());
        }
    }
}
