package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class SpecialEditText extends AppCompatEditText {
	public SpecialEditText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public SpecialEditText(Context context, AttributeSet attrs){
		super(context, attrs);
	}



	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection conn = super.onCreateInputConnection(outAttrs);

		int current = outAttrs.imeOptions;
		// The low byte of imeOptions holds the action id.
		int action = current & 0xff;
		// If a regular action is set, replace it with the done action.
		if ((current & (EditorInfo.IME_ACTION_DONE | EditorInfo.IME_ACTION_GO)) != 0)
		{
			// ^ binds tighter than |, so the current action bits are cleared first and then DONE |
			// GO is ORed in.
			outAttrs.imeOptions = current ^ action | (EditorInfo.IME_ACTION_DONE | EditorInfo.IME_ACTION_GO);

		}

		// Clear the no enter action flag so the IME shows the action key.
		if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0 ) {
			// XOR clears the flag here only because the check above proved it is set.
			outAttrs.imeOptions = outAttrs.imeOptions ^ EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		}

		return conn;
	}
}
