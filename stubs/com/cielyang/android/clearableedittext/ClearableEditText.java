/*
 * Stand-in for the ClearableEditText library, which no registry here serves: an EditText; the app
 * calls only EditText's own members.
 */
package com.cielyang.android.clearableedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearableEditText extends AppCompatEditText {

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
