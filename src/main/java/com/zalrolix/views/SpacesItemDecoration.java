/*
 * Gives each item zero left and top offsets, leaving the right and bottom offsets as RecyclerView
 * passes them in.
 */
package com.zalrolix.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

	@Override
	public void getItemOffsets(Rect outRect, View view,
							   RecyclerView parent, RecyclerView.State state) {
		outRect.left = 0;
		outRect.top = 0;
	}
}
