/*
 * Base FrameLayout for caption sub-menus. It keeps its context and a LayoutInflater, and holds the
 * caption change listener that the sub-view notifies.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class CALBaseCaptionMenuSubView extends FrameLayout {
    public final Context context;
    public final LayoutInflater layoutInflater;

    public CALCaptionMenuTabView.OnCaptionChangeListener captionChangeListener;

    public CALBaseCaptionMenuSubView(Context context) {
        super(context);
        this.context = context;
        // Subclasses inflate their own layout into themselves with this inflater.
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnCaptionChangeListener(CALCaptionMenuTabView.OnCaptionChangeListener listener) {
        this.captionChangeListener = listener;
    }
}
