/*
 * Draws a divider below each visible RecyclerView row using the reward_item_decoration drawable.
 * getItemOffsets reserves the drawable's intrinsic height under every item, and onDraw paints the
 * drawable into that gap across the padded width. The constructor fixes the orientation to
 * vertical, so the horizontal branches do not run. Drawing happens only when dividerMode is -1,
 * while the gap is reserved for any mode.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.PurpleRainApp;
import com.zalrolix.fpie.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public final Drawable divider;
    public final int dividerMode;

    public final int orientation;

    /**
     * The divider drawable comes from the app's resources, not from the activity theme.
     */
    public DividerItemDecoration(FragmentActivity activity, int dividerMode) {
        final TypedArray a = activity.obtainStyledAttributes(ATTRS);
        divider = ResourcesCompat.getDrawable(PurpleRainApp.getLastInstance().getResources(), R.drawable.reward_item_decoration, null);
        this.dividerMode = dividerMode;
        a.recycle();
        orientation = LinearLayoutManager.VERTICAL;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The bottom offset equals the drawable height; a 2px drawable leaves a 2px gap under
            // each row.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            // The divider spans the padded width; a width of 1080 with 16px padding on each side
            // draws from 16 to 1064.
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView v = new RecyclerView(parent.getContext(), null);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The top starts below the child's bottom margin, so the divider fills exactly the
                // reserved offset gap.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                // Only mode -1 draws; other modes leave the reserved gap blank.
                if (dividerMode == -1) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getRight() + params.rightMargin;
                int right = left + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
