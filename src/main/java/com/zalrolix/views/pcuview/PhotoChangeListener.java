/*
 * Routes photo events back to a PCUView. A click reports the page as selected. A photo edit copies
 * the edited image meta into every slot that mirrors this page and then hands the edit to the page
 * listener.
 */
package com.zalrolix.views.pcuview;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.views.ImageTouchView;

import java.util.Iterator;

public final class PhotoChangeListener implements ImageTouchView.ImageOnClickListener, PCUPhotoView.IPhotoChangedListener {
	public final int mode;
	public final PCUPhotoView.IPhotoLoadingListener listener;
	public final String pageId;

	public PhotoChangeListener(PCUPhotoView.IPhotoLoadingListener listener, String pageId, int mode) {
		this.mode = mode;
		this.listener = listener;
		this.pageId = pageId;
	}

	@Override
	public void onClick() {
		switch (mode) {
			case 0:
				// In mode 0 the listener is cast to PCUView$6, in other modes to PCUView$2. A
				// mismatched type throws ClassCastException.
				final PCUView pcu = ((PCUView$6) this.listener).pcuView;
				final PCUView.IPageListener iPageListener = pcu.pageListener;
				if (iPageListener != null) {
					iPageListener.onPhotoSelected(pcu, pageId);
					return;
				}
				return;
			default:
				final PCUView pcu2 = ((PCUView$2) this.listener).pcuView;
				final PCUView.IPageListener iPageListener2 = pcu2.pageListener;
				if (iPageListener2 != null) {
					iPageListener2.onPhotoSelected(pcu2, pageId);
					return;
				}
				return;
		}
	}

	@Override
	public void onPhotoChanged(MDPhotoEditHelper photoEditHelper, boolean isFlipped) {
		// onPhotoChanged casts to PCUView$6 whatever the mode is.
		final PCUView pcu = ((PCUView$6) listener).pcuView;
		Iterator<String> it = pcu.photoSlotIds.iterator();
		while (it.hasNext()) {
			String slotName = it.next();
			// Every slot id needs an entry in viewParamsMap. A missing entry throws
			// NullPointerException on the next line.
			PCUView.ViewParams viewParams = pcu.viewParamsMap.get(slotName);
			// A slot is updated only when its parent slot name equals this page id and it is not
			// overridable, so other slots keep their own images.
			if (!TextUtils.isEmpty(viewParams.parentSlotName) && TextUtils.equals(pageId, viewParams.parentSlotName) && !viewParams.overridable) {
				// The slot's meta is replaced with the normalized meta. A slot without a cached
				// view keeps the new meta for its next load.
				viewParams.imageMeta = photoEditHelper.toNormalizedImageMeta();
				final PCUPhotoView photoView = pcu.photoViewMap.get(slotName);
				if (photoView != null) {
					photoView.loadImage(viewParams, false, null);
				}
			}
		}
		// The listener is called only after the mirrored slots have been refreshed.
		final PCUView.IPageListener iPageListener = pcu.pageListener;
		if (iPageListener != null) {
			iPageListener.onPhotoEditRequested(pcu, pageId, photoEditHelper);
		}
	}
}
