package com.zalrolix.screens.mydeals.upsell.base;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalrolix.screens.mydeals.upsell.CustomTouchDelegate;

class MDBaseUpsellFragment$1 implements Runnable {
	public final View hostView;
	public final View delegateView;

	public MDBaseUpsellFragment$1(View hostView, View delegateView) {
		this.hostView = hostView;
		this.delegateView = delegateView;
	}

	@Override
	public void run() {
		Rect rect = new Rect();
		this.hostView.getHitRect(rect);
		CustomTouchDelegate touchDelegate = new CustomTouchDelegate(rect, this.delegateView);
		touchDelegate.bounds = rect;
		// Example: with a slop of 16 px, the bounds 0,0,100,50 give a hitRect of -16,-16,116,66.
		int slop = touchDelegate.slop = ViewConfiguration.get(this.delegateView.getContext()).getScaledTouchSlop();
		Rect slopBounds = touchDelegate.hitRect = new Rect(rect);
		// Widen the touch area by the system touch slop
		slopBounds.inset(-slop, -slop);
		touchDelegate.targetView = this.delegateView;
		this.hostView.setTouchDelegate(touchDelegate);
	}
}
