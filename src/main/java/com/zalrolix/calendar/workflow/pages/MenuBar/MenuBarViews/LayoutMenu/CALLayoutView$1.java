/*
 * Handles a tap on a layout thumbnail. The tapped view is kept as the grid's selectedView, and the
 * template at that position is passed to the listener if one is set.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.view.View;

import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayAdapterView;

/** A tap on a thumbnail of a CALLayoutView: its template goes to the view's listener. */
public class CALLayoutView$1 implements TwoWayAdapterView.OnItemClickListener {
    public final CALLayoutView layoutView;

    public CALLayoutView$1(CALLayoutView layoutView) {
        this.layoutView = layoutView;
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        // A position outside 0..size-1 is dropped before anything changes. get never throws, and
        // selectedView keeps its old value.
        if (position < 0 || position >= layoutView.photoAdapter.templates.size()) return;
        layoutView.selectedView = view;
        CALLayoutTemplate template = layoutView.photoAdapter.templates.get(position);
        if (layoutView.listener != null)
            layoutView.listener.onLayoutTemplateChanged(template);
    }
}
