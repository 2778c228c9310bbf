/*
 * Handles a click in one of two ways, chosen by mode. Mode 0 reports the selected page to the
 * owning PCUView's page listener. Any other mode shows a low-resolution warning dialog, which gets
 * a replace button only when a view flag allows it. target and extra are untyped and are cast
 * according to mode, so callers must pass objects that match the mode.
 */
package com.zalrolix.views.pcuview;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;
import com.zalrolix.ucd.fragment.DialogDismissListener;

public final class ClickAction implements View.OnClickListener {
	public final int mode;
	public final Object target;
	public final Object extra;

	public ClickAction(int mode, Object target, Object extra) {
		this.mode = mode;
		this.target = target;
		this.extra = extra;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0:
				// In mode 0, target must be a PCUView$6 and extra the page id String. A mismatch
				// throws ClassCastException.
				PCUView$6 target = (PCUView$6) this.target;
				String pageId = (String) this.extra;
				PCUView pcu = target.pcuView;
				PCUView.IPageListener iPageListener = pcu.pageListener;
				// The listener is read at click time. If none is registered, the click does
				// nothing.
				if (iPageListener != null) {
					iPageListener.onPhotoSelected(pcu, pageId);
				}
				return;
			default:
				PCUPhotoView target2 = (PCUPhotoView) this.target;
				PCUView.ViewFlag extra = (PCUView.ViewFlag) this.extra;
				AlertDialog.Builder builder = new AlertDialog.Builder(target2.context);
				builder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
				builder.setMessage(R.string.low_resolution_message);
				builder.setPositiveButton(R.string.TXT_OK, new DialogDismissListener(13));
				// Without the clickable flag, the dialog offers only the OK button.
				if (extra.clickable) {
					builder.setNegativeButton(R.string.TXT_REPLACE, new PhotoDialogClickListener(target2));
				}
				// Buttons exist only after show(), so their colours are set afterwards.
				AlertDialog show = builder.create();
				show.show();
				show.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(target2.getResources().getColor(R.color.colorPrimary));
				show.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(target2.getResources().getColor(R.color.colorPrimary));
				return;
		}
	}
}
