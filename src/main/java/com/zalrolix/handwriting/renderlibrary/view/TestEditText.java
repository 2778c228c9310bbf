/*
 * An EditText that logs its background drawable under the tag "TestEditText" on every draw pass,
 * then draws exactly as the stock widget does.
 */
package com.zalrolix.handwriting.renderlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class TestEditText extends AppCompatEditText {
    public TestEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes the platform editTextStyle as the default style attribute, so XML inflation
        // styles it like a stock EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TestEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Log.d("TestEditText"," onDraw "+this.getBackground());
        super.onDraw(canvas);
    }
}
