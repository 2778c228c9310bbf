/*
 * NestedScrollView whose touch scrolling is gated by a flag that starts false, so until
 * setShouldScroll(true) is called the view neither intercepts nor handles touch events.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class CALEditPageScrollView extends NestedScrollView {
    public boolean scrollEnabled;

    public CALEditPageScrollView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.scrollEnabled = false;
    }

    @Override // androidx.core.widget.NestedScrollView, android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With the flag off, super is never called, so child views keep every touch and no drag
        // scroll can start.
        return this.scrollEnabled && super.onInterceptTouchEvent(motionEvent);
    }

    @Override // androidx.core.widget.NestedScrollView, android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return this.scrollEnabled && super.onTouchEvent(motionEvent);
    }

    /**
     * Only touch handling is gated; programmatic calls such as scrollTo still move the view while
     * the flag is false.
     */
    public void setShouldScroll(boolean shouldScroll) {
        this.scrollEnabled = shouldScroll;
    }
}
