/*
 * Wraps a single RecyclerView in a vertical, horizontally centred LinearLayout and lets callers
 * set its adapter and a staggered grid column count. initView adds the RecyclerView as child 0,
 * and setAdapter and setColumns cast the child at that index, so it must stay the first child.
 */
package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class StaggeredRecyclerViewContainer extends LinearLayout {
	@SuppressWarnings("unused")
	public StaggeredRecyclerViewContainer(Context context) {
		super(context);
		this.initView();
	}

	@SuppressWarnings("unused")
	public StaggeredRecyclerViewContainer(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	@SuppressWarnings("unused")
	public StaggeredRecyclerViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initView();
	}

	public void initView(){
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		RecyclerView recyclerView = new RecyclerView(getContext(), null);
		this.addView(recyclerView);
	}

	public void setAdapter(RecyclerView.Adapter adapter){
		RecyclerView recyclerView = (RecyclerView)(this.getChildAt(0));
		recyclerView.setAdapter(adapter);
	}

	public void setColumns(int columns){
		// Counts below 1 are ignored and leave the current layout manager in place.
		if(columns < 1){
			return;
		}
		final RecyclerView recyclerView = (RecyclerView)(this.getChildAt(0));
		// Two columns narrow the grid to 80% of the screen width, e.g. 1080 px gives 864 px; any
		// other count fills the parent width.
		if(columns == 2){
			LinearLayout.LayoutParams layoutParams =
					new LinearLayout.LayoutParams(
							(int)((float)DeviceUtil.getScreenWidth(this.getContext()) * 0.8f),
							LinearLayout.LayoutParams.WRAP_CONTENT);
			recyclerView.setLayoutParams(layoutParams);
		}else {
			LinearLayout.LayoutParams layoutParams =
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			recyclerView.setLayoutParams(layoutParams);
		}

		// Vertical scrolling is turned off, so the grid itself does not scroll and any scrolling
		// must come from an ancestor.
		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(columns, RecyclerView.VERTICAL) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		recyclerView.setLayoutManager(staggeredGridLayoutManager);
	}
}
