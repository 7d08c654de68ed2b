/*
 * Stand-in for the FitButton library, which no registry here serves: a plain button; the app calls
 * only setText and setOnClickListener.
 */
package com.github.nikartm.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class FitButton extends AppCompatButton {

    public FitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
