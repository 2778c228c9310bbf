/*
 * Dialog button handler whose action depends on the mode passed in, with the payload cast to the
 * type that mode expects. Mode 0 hands a String to the fragment's editor. Mode 1 writes a String
 * into the edit text without its trailing newline and puts the cursor at the end. Any other mode
 * treats the payload as a WDFont and restores the customizer's font state.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.io.Serializable;

public final class MessageDialogClickListener implements DialogInterface.OnClickListener {

	public final EditMessageFragment fragment;
	public final Serializable value;
	public final int mode;

	public MessageDialogClickListener(EditMessageFragment fragment, Serializable value, int mode) {
		super();
		this.mode = mode;
		this.fragment = fragment;
		this.value = value;
	}

	@Override
	public final void onClick(DialogInterface dialog, int witch) {

		switch (mode) {
		case 0: {

			// A payload of another type throws ClassCastException here.
			String value = (String) this.value;

			fragment.setEditorText(value);

			break;
		}

		case 1: {

			String value = (String) this.value;

			fragment.editText.setText(InvalidTextWatcher.trimTrailingNewline(value));
			fragment.editText.setSelection(fragment.editText.getText().length());

			break;
		}

		// With no current font the selection is cleared; a non-real-script font is re-sent to the
		// listener and then cleared; a real-script font whose style differs from the chosen one is
		// reapplied to the edit text.
		default: {

			WDFont selectedFont = (WDFont) this.value;

			fragment.customizerMenuView.selectFirstTab();

			WDFont currentFont = fragment.textWatcher.tagText.font;
			if (currentFont == null) {
				fragment.customizerMenuView.clearFontSelection();

			} else if (!currentFont.isRealScript()) {
				fragment.customizerMenuView.getCustomizerClickListener().onFontSelected(currentFont);
				fragment.customizerMenuView.clearFontSelection();

			} else if (!TextUtils.equals(selectedFont.fontStyle, currentFont.fontStyle)) {
				String content = fragment.editText.getText().toString();
				fragment.applyFont(content, currentFont);
				fragment.customizerMenuView.setRSFont(currentFont.fontFamily);
			}

			break;
		}
		}
	}
}
