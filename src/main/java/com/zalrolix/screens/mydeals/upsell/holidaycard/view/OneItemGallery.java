/*
 * A Gallery that ignores flings, makes finger scrolling move half again as far, and turns taps
 * beside the centered child into a step to the neighboring item.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public class OneItemGallery extends Gallery {

    public OneItemGallery(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
        // Returning without calling super means a fling adds no momentum scroll.
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
        // Only the horizontal distance is scaled: a 20 px drag scrolls 30 px.
        return super.onScroll(startEvent, endEvent, distanceX * 1.5f, distanceY);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        try {
            // The child at index 1 is taken as the middle one; with fewer children getChildAt
            // gives null, and the exception is logged below.
            View childAt = getChildAt(1);
            getChildVisibleRect(childAt, new Rect(0, 0, childAt.getWidth(), childAt.getHeight()), null);
            // taps right or left of the centered item move to the next or previous item
            if (motionEvent.getX() > ((float) childAt.getWidth()) + childAt.getX()) {
                // Key codes 22 and 21 are the D-pad right and left keys, which Gallery handles by
                // moving the selection.
                onKeyDown(22, null);
                return true;
            } else if (motionEvent.getX() < childAt.getX()) {
                onKeyDown(21, null);
                return true;
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        // Taps on the centered item, or after an exception, get Gallery's default tap handling.
        return super.onSingleTapUp(motionEvent);
    }

    public OneItemGallery(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
