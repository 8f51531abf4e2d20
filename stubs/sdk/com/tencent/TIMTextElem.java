// Stand-in for the Tencent IM SDK's text element.
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
