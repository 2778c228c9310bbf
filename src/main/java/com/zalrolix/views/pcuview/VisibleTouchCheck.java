package com.zalrolix.views.pcuview;

import android.view.View;

import com.zalrolix.views.ImageTouchView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

/**
 * Runs once per map entry and only ever sets the flag, so after a pass the flag is true if any
 * entry matched.
 */
public final class VisibleTouchCheck implements Function1 {
	public final int mode;
	public final AtomicBoolean flag;

	/**
	 * The listener argument is not kept.
	 */
	public VisibleTouchCheck(EasyTouchListener.IEasyTouchListener listener, AtomicBoolean flag2, int mode) {
		this.mode = mode;
		flag = flag2;
	}

	public VisibleTouchCheck(AtomicBoolean flag2) {
		mode = 0;
		flag = flag2;
	}

	@Override
	public final Object invoke(Object obj) {
		int mode = this.mode;
		AtomicBoolean atomicBoolean = flag;
		Map.Entry entry = (Map.Entry) obj;
		switch (mode) {
			case 0: {
				float f = PhotoDragger.HANDLE_THRESHOLD;
				// Mode 0 matches an entry whose view is being touched. Null values are skipped.
				if (!(entry.getValue() == null || ((WDImageTouchView) entry.getValue()).touchListener.touchMode == 0)) {
					atomicBoolean.set(true);
				}
				return null;
			}
			case 1: {
				float f2 = PhotoDragger.HANDLE_THRESHOLD;
				// The value must be an ImageTouchView. An entry matches when its parent
				// PCUPhotoView shows its loading layout.
				PCUPhotoView pCUPhotoView = (PCUPhotoView) ((ImageTouchView) entry.getValue()).getParent();
				if (!(pCUPhotoView == null || pCUPhotoView.loadingLayout == null || pCUPhotoView.loadingLayout.getVisibility() != View.VISIBLE)) {
					atomicBoolean.set(true);
				}
				return null;
			}
			default: {
				PCUPhotoView pCUPhotoView2 = (PCUPhotoView) ((ImageTouchView) entry.getValue()).getParent();
				if (!(pCUPhotoView2 == null || pCUPhotoView2.loadingLayout == null || pCUPhotoView2.loadingLayout.getVisibility() != View.VISIBLE)) {
					atomicBoolean.set(true);
				}
				return null;
			}
		}
	}

}
