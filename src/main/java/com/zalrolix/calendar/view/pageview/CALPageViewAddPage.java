/*
 * Page view for the add-page position that keeps all inherited CALPageView behaviour except
 * setPhotoFitInit, which is overridden with an empty final body, so any call to fit a photo into
 * one of its slots does nothing and subclasses cannot change that.
 */
package com.zalrolix.calendar.view.pageview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

public class CALPageViewAddPage extends CALPageView {
    public CALPageViewAddPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CALPageViewAddPage(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CALPageViewAddPage(Context context) {
        super(context);
    }

    @Override
    public final void setPhotoFitInit(CALPhotoSlot slot, CALPhoto photo, CALPhotoEditHelper photoEditHelper) {
    }
}
