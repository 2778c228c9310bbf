/*
 * Runs once per map entry and sets the shared flag when the entry matches. It never clears the
 * flag, so after a pass over a map the flag shows whether any entry matched. Mode 0 matches a
 * WDImageTouchView with a non-zero touch mode. Other modes match a view whose parent PCUPhotoView
 * is showing its loading layout.
 */
package com.zalrolix.views.pcuview;

import android.view.View;

import com.zalrolix.views.ImageTouchView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

public final class VisibleTouchCheck implements Function1 {
	public final int mode;
	public final AtomicBoolean flag;

	/**
	 * The listener argument is not stored.
	 */
	public VisibleTouchCheck(EasyTouchListener.IEasyTouchListener listener, AtomicBoolean flag, int mode) {
		this.mode = mode;
		this.flag = flag;
	}

	public VisibleTouchCheck(AtomicBoolean flag) {
		mode = 0;
		this.flag = flag;
	}

	@Override
	public final Object invoke(Object entryArg) {
		int mode = this.mode;
		AtomicBoolean atomicBoolean = flag;
		Map.Entry entry = (Map.Entry) entryArg;
		switch (mode) {
			case 0: {
				float f = PhotoDragger.HANDLE_THRESHOLD;
				// A null value is skipped, and any other value must be a WDImageTouchView.
				if (!(entry.getValue() == null || ((WDImageTouchView) entry.getValue()).touchListener.touchMode == 0)) {
					atomicBoolean.set(true);
				}
				return null;
			}
			case 1: {
				float f2 = PhotoDragger.HANDLE_THRESHOLD;
				// The value must be an ImageTouchView. If its parent is null, or it has no loading
				// layout, nothing is flagged.
				PCUPhotoView photoView = (PCUPhotoView) ((ImageTouchView) entry.getValue()).getParent();
				if (!(photoView == null || photoView.loadingLayout == null || photoView.loadingLayout.getVisibility() != View.VISIBLE)) {
					atomicBoolean.set(true);
				}
				// The return value is always null, so the result is carried only by the flag.
				return null;
			}
			default: {
				PCUPhotoView photoView = (PCUPhotoView) ((ImageTouchView) entry.getValue()).getParent();
				if (!(photoView == null || photoView.loadingLayout == null || photoView.loadingLayout.getVisibility() != View.VISIBLE)) {
					atomicBoolean.set(true);
				}
				return null;
			}
		}
	}

}
