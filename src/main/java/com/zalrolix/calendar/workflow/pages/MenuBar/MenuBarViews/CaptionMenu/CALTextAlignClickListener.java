/*
 * Handles taps in the text-align menu list: it maps the tapped row to a caption alignment,
 * highlights that row among the attached child views, reports the alignment to the owner's
 * captionChangeListener if one is set, and then asks the owner's adapter to rebind.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;

class CALTextAlignClickListener implements ItemClickSupport.OnItemClickListener {
    private final CALTextAlignMenuSubView owner;

    public CALTextAlignClickListener(CALTextAlignMenuSubView owner){
        this.owner = owner;
    }

    @Override
    public final void onItemClicked(RecyclerView recyclerView, int position, View view){
        // Rows 0, 1 and 2 follow the left, center, right order of alignIcons in the owner view,
        // and any other position falls back to CERTER.
        CALCaption.Algin algin;
        if (position == 0) {
            algin = CALCaption.Algin.LEFT;
        } else if (position == 1) {
            algin = CALCaption.Algin.CERTER;
        } else if (position == 2) {
            algin = CALCaption.Algin.RIGHT;
        } else {
            algin = CALCaption.Algin.CERTER;
        }

        // Paints the child at the tapped index with the selected color and resets every other
        // attached child to transparent.
        for (int i = 0 ; i < recyclerView.getChildCount(); i++) {
            if (position == i) {
                recyclerView.getChildAt(i).setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else {
                recyclerView.getChildAt(i).setBackgroundResource(android.R.color.transparent);
            }
        }

        if (owner.captionChangeListener != null) {
            owner.captionChangeListener.onAlignChanged(algin);
        }

        // The rebind recolors rows from the owner's currentAlign, which this listener does not
        // change, so the owner's state decides the highlight that stays on screen.
        owner.adapter.notifyDataSetChanged();
    }
}
