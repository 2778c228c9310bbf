/*
 * Passes every touch to the layout's touchListener and returns true, so each event counts as
 * consumed.
 */
package com.zalrolix.views.pcuview;

import android.view.MotionEvent;
import android.view.View;

public final class TouchForwarder implements View.OnTouchListener {
	public final PhotosFrameLayout layout;

	public TouchForwarder(PhotosFrameLayout layout) {
		this.layout = layout;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		this.layout.touchListener.onTouch(view, motionEvent);
		return true;
	}
}
