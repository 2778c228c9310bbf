/*
 * Performs one UI action chosen by kind. A kind of 0 refreshes the arrange page fragment held by a
 * root-size observer, and any other value detaches a view from its parent.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

	public ViewActionRunnable(Object view, int kind) {

        this.kind = kind;
        this.target = view;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			// The cast is unchecked, so kind 0 needs that observer as its target.
			CALArrangePageFragmentV2 fragment = ((CALArrangePageFragmentV2.RootViewSizeChangedObserver) target).fragment;
			fragment.updateLayout();
			fragment.refreshPageData();
			fragment.onPageReady();
			fragment.notifyPhotoBookUpdated();
			return;
		default:
			View v = (View) target;
			ViewParent parent = v.getParent();
			ViewGroup viewGroup = null;
			// A view with no parent, or with a parent that is not a ViewGroup, is left where it
			// is.
			if (parent instanceof ViewGroup) {
				viewGroup = (ViewGroup) parent;
			}

			if (viewGroup != null) {
				viewGroup.removeView(v);
			}

			return;
		}
	}
}
