/*
 * Page view for the CoverRearBack page kind; it inherits everything from CALPageView except
 * setPhotoFitInit, whose empty final body makes photo fitting requests on this view do nothing and
 * stops subclasses from changing that.
 */
package com.zalrolix.calendar.view.pageview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

public class CALPageViewCoverRearBack extends CALPageView {
    public CALPageViewCoverRearBack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CALPageViewCoverRearBack(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CALPageViewCoverRearBack(Context context) {
        super(context);
    }

    @Override
    public final void setPhotoFitInit(CALPhotoSlot slot, CALPhoto photo, CALPhotoEditHelper photoEditHelper) {
    }
}
