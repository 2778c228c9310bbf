/*
 * An ExpandableListView whose measured height is not capped by its parent, so it sizes to its
 * content rather than to its container.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class FixChildHeightExpandListView extends ExpandableListView {
	public FixChildHeightExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixChildHeightExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Integer.MAX_VALUE >> 2 keeps the requested size inside MeasureSpec's size bits, clear of
		// the two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
