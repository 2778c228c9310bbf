/*
 * A button that rewrites its text on every setText: all upper case in the country locale when
 * allUpper is set, otherwise title or sentence casing by region when capWords is set, else
 * unchanged. allUpper takes precedence over capWords.
 */
package com.zalrolix.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;

public class TextCapWordsButton extends AppCompatButton {
    public boolean capWords;
    public boolean allUpper;

    public TextCapWordsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.attrsSingle, 0, 0);

        this.capWords = a.getBoolean(R.styleable.attrsSingle_capwords, true);
        // The superclass constructor sets the XML text before capWords is read, so the text is set
        // again here to apply the casing.
        if (this.capWords) {
			setText(getText());
		}
        a.recycle();
    }
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
        if (this.allUpper) {
            if (text != null) {
                text = text.toString().toUpperCase(AppInfo.getCountry().locale);
            }
            super.setText(text, type);
        } else if (this.capWords) {
            String converted;
            // English regions or language get title case, others sentence casing; a null result
            // from the converter falls back to the original text.
            if (Localize.isIE() || Localize.isUK() || Localize.isUS() || Localize.isLaunguageEN()) {
                converted = StringUtil.titleCaseConversion(TextUtils.isEmpty(text) ? "" : text.toString());
			}
			else {
                converted = StringUtil.sentenceCasingConversion(TextUtils.isEmpty(text) ? "" : text.toString());
			}
			super.setText((converted == null) ? text.toString() : converted, type);
        } else {
            super.setText(text, type);
        }
    }

    public void setTextAllUpper(boolean allUpper) {
        this.allUpper = allUpper;
        // Re-apply the current text with the new casing
        this.setText(this.getText());
    }

	/**
	 * Only invalidates, so the new flag applies from the next setText call, unlike setTextAllUpper
	 * which re-applies the text at once.
	 */
	public void setTextCapWords(boolean capWords) {
        this.capWords = capWords;
        this.invalidate();
    }
}
