/*
 * Dialog button handler that applies a font choice to the fragment's message, with behaviour
 * chosen by which constructor built it. The two constructors take the same values in swapped order
 * and differ only in the mode they set. Mode 0 applies the font to the stored text directly. Mode
 * 1 first inspects the caption's current font and the customizer menu.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.zalrolix.handwriting.renderlibrary.api.RSInputParam;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

public final class FontSelectClickListener implements DialogInterface.OnClickListener {

	public final EditMessageFragment fragment;
	public final WDFont font;
	public final String text;
	public final int mode;

	public FontSelectClickListener(EditMessageFragment fragment, String text, WDFont font) {
		super();
		mode = 0;
		this.fragment = fragment;
		this.text = text;
		this.font = font;
	}

	/**
	 * Putting the font before the text is the only thing that selects mode 1 over mode 0.
	 */
	public FontSelectClickListener(EditMessageFragment fragment, WDFont font, String text) {
		super();
		mode = 1;
		this.fragment = fragment;
		this.font = font;
		this.text = text;
	}

	@Override
	public final void onClick(DialogInterface dialog, int witch) {

		switch (mode) {
		case 0: {

			String text = this.text;
			WDFont font = this.font;

			fragment.applyFont(text, font);

			break;
		}

		case 1: {

			// Mode 1 does nothing when the fragment has no text watcher.
			if (fragment.textWatcher != null) {
				WDFont font = this.font;
				// A real-script font is applied only when its style differs from the caption's
				// current font, so picking the current style again changes nothing. Other fonts,
				// or none, go through the customizer's font listener.
				if (font != null && font.isRealScript()) {
					WDFont currentFont = fragment.textWatcher.tagText.font;
					if (currentFont == null || !TextUtils.equals(currentFont.fontStyle, font.fontStyle)) {
						String value = text;
						fragment.applyFont(value, font);
						fragment.customizerMenuView.setRSFont(font.fontFamily);
					}

				} else {
					CustomizerMenuView.CardCustomizeClickListener listener = fragment.customizerMenuView.getCustomizerClickListener();

					// Fall back to a default font when none is given
					if (font == null) {
						InvalidTextWatcher textWatcher = fragment.textWatcher;
						font = fragment.fontForSlot(textWatcher.slot, textWatcher.caption);
					}

					listener.onFontSelected(font);

					// Clear the font held by the render view's input param
					fragment.customizerMenuView.clearFontSelection();
					// The render view may be absent, and its input param may be null; either case
					// skips the reset.
					if (fragment.textWatcher.captionView.getRsTextView() != null) {
						RSInputParam param = fragment.textWatcher.captionView.getRsTextView().getRSInputParam();
						if (param != null) {
							param.font = null;
						}
					}
				}
			}

			break;
		}

		default:
			break;
		}
	}
}
