/*
 * Stand-in for Google Play services' +1 button (Google+ is not rebuilt): a "+1" label that
 * keeps the URL it is given.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PlusOneButton extends TextView {
    private String mUrl;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    public void initialize(String url, int requestCode) {
        mUrl = url;
    }
}
